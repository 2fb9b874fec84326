/*
 * Opens AgreementActivity from the registration screen with an explicit intent that carries no
 * extras. OpenAgreementListener does the same from the login screen.
 */
package com.dravanex.qnble.demo;

import android.content.Intent;
import android.view.View;

import com.dravanex.qnble.demo.view.AgreementActivity;

class OpenAgreementFromRegisterListener implements View.OnClickListener {

    final RegisterActivity activity;

    OpenAgreementFromRegisterListener(RegisterActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AgreementActivity.class);
        activity.startActivity(intent);
    }
}
