package com.dravanex.qnble.demo.view;

import android.view.View;

class PrivacyCloseListener implements View.OnClickListener {
    final PrivacyActivity view;

    PrivacyCloseListener(PrivacyActivity view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        // The field holds the activity. The parameter of the same name only shadows it, so "this."
        // is needed.
        this.view.finish();
    }
}
