/*
 * Debounced click handler, created by DatePickerDialog_ViewBinding, that forwards a confirm button
 * press to DatePickerDialog.onConfirmClick.
 */
package com.dravanex.qnble.demo.picker;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ConfirmDateClickListener extends DebouncingOnClickListener {
    final DatePickerDialog_ViewBinding binding;
    final DatePickerDialog dialog;

    ConfirmDateClickListener(DatePickerDialog_ViewBinding binding, DatePickerDialog dialog) {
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
