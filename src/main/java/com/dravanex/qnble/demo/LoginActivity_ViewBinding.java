/*
 * Binds LoginActivity's phone EditText from a root view and clears it on unbind. The held target
 * acts as a one-shot flag, so a second unbind() throws IllegalStateException.
 */
package com.dravanex.qnble.demo;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravanex.health.demo.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.lUserTel = Utils.findRequiredViewAsType(source, R.id.et_userTel, "field 'lUserTel'", EditText.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lUserTel = null;
  }
}
