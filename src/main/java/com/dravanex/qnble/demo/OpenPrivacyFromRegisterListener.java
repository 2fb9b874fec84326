/*
 * Opens PrivacyActivity from the registration screen with a plain explicit intent.
 * OpenPrivacyListener does the same from the login screen.
 */
package com.dravanex.qnble.demo;

import android.content.Intent;
import android.view.View;

import com.dravanex.qnble.demo.view.PrivacyActivity;

class OpenPrivacyFromRegisterListener implements View.OnClickListener {
    final RegisterActivity activity;
    OpenPrivacyFromRegisterListener(RegisterActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, PrivacyActivity.class);
        activity.startActivity(intent);
    }
}
