/*
 * Starts PrivacyActivity from LoginActivity with an explicit intent that carries no extras,
 * mirroring the registration-screen privacy listener.
 */
package com.dravanex.qnble.demo;

import android.content.Intent;
import android.view.View;

import com.dravanex.qnble.demo.view.PrivacyActivity;

class OpenPrivacyListener implements View.OnClickListener
{
    final LoginActivity activity;
    OpenPrivacyListener(LoginActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, PrivacyActivity.class);
        activity.startActivity(intent);
    }
}
