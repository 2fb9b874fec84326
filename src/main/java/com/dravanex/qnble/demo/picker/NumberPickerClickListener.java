/*
 * Handles taps on a NumberPicker's plus and minus buttons. One instance serves both buttons, so
 * the step direction comes only from the clicked view's id, and each tap moves the value by
 * exactly one within the picker's range.
 */
package com.dravanex.qnble.demo.picker;

import android.view.View;

import com.dravanex.health.demo.R;

class NumberPickerClickListener implements View.OnClickListener {
    final NumberPicker picker;

    NumberPickerClickListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard and clears input focus before stepping. Any view other than
        // np__increment steps down.
        picker.hideSoftInput();
        picker.inputText.clearFocus();
        if (v.getId() == R.id.np__increment) {
            picker.changeValueByOne(true);
        } else {
            picker.changeValueByOne(false);
        }
    }
}
