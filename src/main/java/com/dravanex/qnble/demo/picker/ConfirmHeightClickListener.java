/*
 * Debounced click handler, created by HeightPickerDialog_ViewBinding, that forwards a confirm
 * button press to HeightPickerDialog.onConfirmClick.
 */
package com.dravanex.qnble.demo.picker;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ConfirmHeightClickListener extends DebouncingOnClickListener {
    final HeightPickerDialog_ViewBinding binding;
    final HeightPickerDialog dialog;

    ConfirmHeightClickListener(HeightPickerDialog_ViewBinding binding, HeightPickerDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    /**
     * Called from DebouncingOnClickListener's onClick in place of handling the raw click.
     */
    @Override
    public void doClick(View view) {
        dialog.onConfirmClick();
    }
}
