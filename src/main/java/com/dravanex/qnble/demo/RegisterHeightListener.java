/*
 * Stores the picked height in RegisterActivity.height and shows it with a cm suffix; for example,
 * 170 displays as "170cm".
 */
package com.dravanex.qnble.demo;

import com.dravanex.qnble.demo.picker.HeightPickerDialog;

class RegisterHeightListener implements HeightPickerDialog.OnHeightSelectedListener {

    final RegisterActivity activity;
    RegisterHeightListener(RegisterActivity activity){
        this.activity=activity;
    }

    @Override
    public void onHeightSelected(int height) {
        activity.height = height;
        activity.mUserHeightTv.setText(height + "cm");
    }
}
