/*
 * Extends the base binding for DatePickerDialog. After the superclass binds the shared views and
 * the cancel button, it routes clicks on confirmBtn to the dialog's onConfirmClick through a
 * debounced ConfirmDateClickListener.
 */
package com.dravanex.qnble.demo.picker;

import android.view.View;

import butterknife.internal.Utils;

import com.dravanex.health.demo.R;

public class DatePickerDialog_ViewBinding extends BaseDataPickerDialog_ViewBinding {
    private DatePickerDialog target;

    private View confirmView;

    public DatePickerDialog_ViewBinding(DatePickerDialog target, View source) {
        super(target, source);
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.confirmBtn, "method 'onConfirmClick'");
        confirmView = view;
        view.setOnClickListener(new ConfirmDateClickListener(this, target));
    }
}
