/*
 * Debounced click handler, created by BaseDataPickerDialog_ViewBinding, that forwards a cancel
 * button press to the dialog's onCancelClick.
 */
package com.dravanex.qnble.demo.picker;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
    final BaseDataPickerDialog_ViewBinding binding;
    final BaseDataPickerDialog dialog;

    CancelClickListener(BaseDataPickerDialog_ViewBinding binding, BaseDataPickerDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    /**
     * Called from DebouncingOnClickListener's onClick in place of handling the raw click.
     */
    @Override
    public void doClick(View view) {
        dialog.onCancelClick();
    }
}
