/*
 * Click listener that finishes the given PrivacyActivity, whichever view was clicked.
 */
package com.dravanex.qnble.demo.view;

import android.view.View;

class PrivacyCloseListener implements View.OnClickListener {
    final PrivacyActivity activity;

    PrivacyCloseListener(PrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
