/*
 * Wraps RegisterActivity.submitRegistration as a Runnable so it can be handed to a Thread, as
 * LoginRequestRunnable does for login.
 */
package com.dravanex.qnble.demo;

class RegisterSubmitRunnable implements Runnable
{
    final RegisterActivity activity;

    RegisterSubmitRunnable(RegisterActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.submitRegistration();
    }
}
