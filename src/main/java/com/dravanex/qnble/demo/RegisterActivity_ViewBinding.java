/*
 * Connects RegisterActivity's thirteen annotated fields to views found by id under a root view,
 * and cuts them loose on unbind. Each lookup is required and typed: a missing id, or a view of
 * another class, makes the constructor throw. The quoted field name is used only in that error
 * message. unbind() clears the target reference first, so calling it twice throws
 * IllegalStateException. It then nulls every field, so the activity no longer holds the views.
 */
package com.dravanex.qnble.demo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravanex.health.demo.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Every assignment writes straight into the activity's fields, so those fields cannot be
   * private.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    target.mUserIdEdt = Utils.findRequiredViewAsType(source, R.id.user_id_edt, "field 'mUserIdEdt'", EditText.class);
    // The layout must hold an EditText, not a plain TextView, under user_name_tv, or this cast
    // fails.
    target.mUserNameEdt = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'mUserNameEdt'", EditText.class);
    target.mUserMaleRb = Utils.findRequiredViewAsType(source, R.id.user_male_rb, "field 'mUserMaleRb'", RadioButton.class);
    target.mUserFemaleRb = Utils.findRequiredViewAsType(source, R.id.user_female_rb, "field 'mUserFemaleRb'", RadioButton.class);
    target.mUserHeightTv = Utils.findRequiredViewAsType(source, R.id.user_height_tv, "field 'mUserHeightTv'", TextView.class);
    target.mUserBirthdayTv = Utils.findRequiredViewAsType(source, R.id.user_birthday_tv, "field 'mUserBirthdayTv'", TextView.class);
    target.mUserHeightArrow = Utils.findRequiredViewAsType(source, R.id.user_height_arrow, "field 'mUserHeightArrow'", TextView.class);
    target.mUserHeightChange = Utils.findRequiredViewAsType(source, R.id.user_height_change, "field 'mUserHeightChange'", RelativeLayout.class);
    target.mUserBirthdayArrow = Utils.findRequiredViewAsType(source, R.id.user_birthday_arrow, "field 'mUserBirthdayArrow'", TextView.class);
    target.mUserBirthdayChange = Utils.findRequiredViewAsType(source, R.id.user_birthday_change, "field 'mUserBirthdayChange'", RelativeLayout.class);
    target.mUserGenderGrp = Utils.findRequiredViewAsType(source, R.id.user_gender_grp, "field 'mUserGenderGrp'", RadioGroup.class);
    target.toLogin = Utils.findRequiredViewAsType(source, R.id.to_login, "field 'toLogin'", TextView.class);
    target.mRegister = Utils.findRequiredViewAsType(source, R.id.bt_register, "field 'mRegister'", Button.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is nulled, so the fields can still be cleared.
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserIdEdt = null;
    target.mUserNameEdt = null;
    target.mUserMaleRb = null;
    target.mUserFemaleRb = null;
    target.mUserHeightTv = null;
    target.mUserBirthdayTv = null;
    target.mUserHeightArrow = null;
    target.mUserHeightChange = null;
    target.mUserBirthdayArrow = null;
    target.mUserBirthdayChange = null;
    target.mUserGenderGrp = null;
    target.toLogin = null;
    target.mRegister = null;
  }
}
