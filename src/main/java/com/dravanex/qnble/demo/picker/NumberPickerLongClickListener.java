/*
 * Long-press handler for a NumberPicker's step buttons. It hides the soft keyboard, clears focus
 * from the text field, and starts a long-press change upward for np__increment and downward for
 * any other view.
 */
package com.dravanex.qnble.demo.picker;

import android.view.View;

import com.dravanex.health.demo.R;

class NumberPickerLongClickListener implements View.OnLongClickListener {
    final NumberPicker picker;

    NumberPickerLongClickListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onLongClick(View v) {
        picker.hideSoftInput();
        picker.inputText.clearFocus();
        if (v.getId() == R.id.np__increment) {
            picker.postChangeValueByOneFromLongPress(true, 0);
        } else {
            picker.postChangeValueByOneFromLongPress(false, 0);
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
