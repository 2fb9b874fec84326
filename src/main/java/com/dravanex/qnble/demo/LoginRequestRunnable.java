/*
 * Runs LoginActivity.requestLogin on the background thread that LoginClickListener starts once the
 * phone number is valid.
 */
package com.dravanex.qnble.demo;

class LoginRequestRunnable implements Runnable
{
    final LoginClickListener listener;
    LoginRequestRunnable(LoginClickListener listener)
    {
        this.listener=listener;
    }

    @Override
    public void run() {
        listener.activity.requestLogin();
    }
}
