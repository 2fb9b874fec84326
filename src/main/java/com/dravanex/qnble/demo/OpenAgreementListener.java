/*
 * Starts AgreementActivity from LoginActivity with an explicit intent that carries no extras or
 * flags. OpenAgreementFromRegisterListener mirrors it for registration.
 */
package com.dravanex.qnble.demo;

import android.content.Intent;
import android.view.View;

import com.dravanex.qnble.demo.view.AgreementActivity;

class OpenAgreementListener implements View.OnClickListener
{
    final LoginActivity activity;
    OpenAgreementListener(LoginActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AgreementActivity.class);
        activity.startActivity(intent);
    }
}
