/*
 * Stores the picked height in SettingActivity.height and shows it with a cm suffix; for example,
 * 165 displays as "165cm".
 */
package com.dravanex.qnble.demo;

import com.dravanex.qnble.demo.picker.HeightPickerDialog;

class SettingHeightListener implements HeightPickerDialog.OnHeightSelectedListener {

    final SettingActivity activity;
    SettingHeightListener(SettingActivity activity){
        this.activity=activity;
    }

    @Override
    public void onHeightSelected(int height) {
        activity.height = height;
        activity.mUserHeightTv.setText(height + "cm");
    }
}
