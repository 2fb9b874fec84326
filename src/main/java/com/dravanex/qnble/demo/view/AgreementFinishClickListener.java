/*
 * Click handler that closes the agreement screen by finishing the activity it was constructed
 * with.
 */
package com.dravanex.qnble.demo.view;

import android.view.View;

class AgreementFinishClickListener implements View.OnClickListener {
  final AgreementActivity activity;

  AgreementFinishClickListener(AgreementActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
     activity.finish();
  }
}
