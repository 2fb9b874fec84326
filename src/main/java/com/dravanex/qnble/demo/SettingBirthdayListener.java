/*
 * Receives the date picked on the settings screen, stores it in SettingActivity.birthday and shows
 * it in localized form, the same way RegisterBirthdayListener does for registration.
 */
package com.dravanex.qnble.demo;

import com.dravanex.health.demo.R;
import com.dravanex.qnble.demo.picker.DatePickerDialog;
import com.dravanex.qnble.demo.util.DateUtil;
import com.dravanex.qnble.demo.util.ToastUtil;

import java.util.Date;

class SettingBirthdayListener implements DatePickerDialog.OnDateSelectedListener {
    final SettingActivity activity;

    SettingBirthdayListener(SettingActivity activity){
        this.activity=activity;
    }

    @Override
    public void onDateSelected(Date date) {
        // An age under 10 years only shows a warning toast. The date is still stored and
        // displayed, so the choice is not rejected.
        if (DateUtil.getAgeYears(date) < 10) {
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.RegisterViewController_lowAge10));
        }
        activity.birthday = date;
        activity.mUserBirthdayTv.setText(DateUtil.formatDateLocalized(date, activity));
    }
}
