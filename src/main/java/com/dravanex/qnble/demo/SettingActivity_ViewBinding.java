/*
 * Binds SettingActivity's views in the Butter Knife style. The constructor looks up each view by
 * id in the given root and assigns it to a field of the activity, and unbind clears those fields
 * again. Every lookup is required, so the layout must already be inflated into source, and a
 * missing id or a wrong view type throws. unbind may be called only once.
 */
package com.dravanex.qnble.demo;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravanex.health.demo.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * This field is non-null from construction until unbind, which uses null to mark that the views
   * are already unbound.
   */
  private SettingActivity target;

  /**
   * Field names and ids need not match: mUserNameEdt comes from user_name_tv.
   */
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each lookup fails fast. If the id is absent, the call throws with the quoted field name in
    // its message, so a layout change that drops a view breaks here rather than later.
    target.mUserIdEdt = Utils.findRequiredViewAsType(source, R.id.user_id_edt, "field 'mUserIdEdt'", TextView.class);
    target.mUserNameEdt = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'mUserNameEdt'", TextView.class);
    target.mUserMaleRb = Utils.findRequiredViewAsType(source, R.id.user_male_rb, "field 'mUserMaleRb'", RadioButton.class);
    target.mUserFemaleRb = Utils.findRequiredViewAsType(source, R.id.user_female_rb, "field 'mUserFemaleRb'", RadioButton.class);
    target.mUserHeightTv = Utils.findRequiredViewAsType(source, R.id.user_height_tv, "field 'mUserHeightTv'", TextView.class);
    target.mUserBirthdayTv = Utils.findRequiredViewAsType(source, R.id.user_birthday_tv, "field 'mUserBirthdayTv'", TextView.class);
    // Arrow views are bound as TextView and the change rows as RelativeLayout. The layout's views
    // must be those types or their subclasses.
    target.mUserHeightArrow = Utils.findRequiredViewAsType(source, R.id.user_height_arrow, "field 'mUserHeightArrow'", TextView.class);
    target.mUserHeightChange = Utils.findRequiredViewAsType(source, R.id.user_height_change, "field 'mUserHeightChange'", RelativeLayout.class);
    target.mUserBirthdayArrow = Utils.findRequiredViewAsType(source, R.id.user_birthday_arrow, "field 'mUserBirthdayArrow'", TextView.class);
    target.mUserBirthdayChange = Utils.findRequiredViewAsType(source, R.id.user_birthday_change, "field 'mUserBirthdayChange'", RelativeLayout.class);
    target.mUserGenderGrp = Utils.findRequiredViewAsType(source, R.id.user_gender_grp, "field 'mUserGenderGrp'", RadioGroup.class);
    // Only fields are assigned here; this binding attaches no click listeners to these buttons or
    // to toLogin.
    target.mBodyFat = Utils.findRequiredViewAsType(source, R.id.btn_body_fat, "field 'mBodyFat'", Button.class);
    target.mPressuer = Utils.findRequiredViewAsType(source, R.id.btn_blood_pressuer, "field 'mPressuer'", Button.class);
    target.toLogin = Utils.findRequiredViewAsType(source, R.id.to_login, "field 'toLogin'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying the target to a local lets the field be cleared first while the local is still used
    // to release the views.
    SettingActivity target = this.target;
    // A second call finds the field already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views once the binding is undone.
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
    target.mBodyFat = null;
    target.mPressuer = null;
    target.toLogin = null;
  }
}
