/*
 * Opens RegisterActivity from the login screen with an explicit intent that passes no data, such
 * as the typed phone number.
 */
package com.dravanex.qnble.demo;

import android.content.Intent;
import android.view.View;

class OpenRegisterListener implements View.OnClickListener
{
    final LoginActivity activity;
    OpenRegisterListener(LoginActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
    }
}
