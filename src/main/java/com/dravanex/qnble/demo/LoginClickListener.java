package com.dravanex.qnble.demo;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

class LoginClickListener implements View.OnClickListener
{
    final LoginActivity activity;
    final Button button;

    LoginClickListener(LoginActivity activity, Button button){
        this.activity=activity;
        this.button=button;
    }

    /**
     * Starts a login for the entered phone number; an empty field or a number that is not a
     * mobile number only shows a toast and starts nothing.
     */
    @Override
    public void onClick(View view) {
        String tel=activity.lUserTel.getText().toString();
        if(TextUtils.isEmpty(tel)){
            Toast.makeText(activity.getApplicationContext(), "电话号码不可以为空", Toast.LENGTH_SHORT).show();
        }else if(!tel.matches("[1][3456789]\\d{9}")){
            Toast.makeText(activity.getApplicationContext(), "输入格式错误", Toast.LENGTH_SHORT).show();
        }else{
            // Text changes before the thread starts; LoginResponseRunnable sets it back on
            // failure.
            button.setText("登录中······");
            activity.userInfo.setPhone(tel);
            Runnable task=new LoginRequestRunnable(this);
            new Thread(task).start();
        }
    }
}
