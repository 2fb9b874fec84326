/*
 * Connects a BaseDataPickerDialog to its layout. The constructor finds four views in source by id,
 * stores them in the dialog's fields, and routes clicks on the cancel button to the dialog's
 * onCancelClick through a debounced listener. unbind reverses this by nulling those fields and
 * removing the click listener; a second unbind throws IllegalStateException.
 */
package com.dravanex.qnble.demo.picker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravanex.health.demo.R;

public class BaseDataPickerDialog_ViewBinding implements Unbinder {
    private BaseDataPickerDialog target;

    /**
     * Held only so that unbind can detach the cancel button's listener.
     */
    private View cancelView;

    public BaseDataPickerDialog_ViewBinding(BaseDataPickerDialog target, View source) {
        this.target = target;

        target.pickerContainer = Utils.findRequiredViewAsType(source, R.id.pickerContainer, "field 'pickerContainer'", LinearLayout.class);
        target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirmBtn, "field 'confirmBtn'", Button.class);
        target.dialogContainer = Utils.findRequiredViewAsType(source, R.id.dialogContainer, "field 'dialogContainer'", LinearLayout.class);
        target.buttonBar = Utils.findRequiredViewAsType(source, R.id.buttonBar, "field 'buttonBar'", ViewGroup.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new CancelClickListener(this, target));
    }

    @Override
    public void unbind() {
        BaseDataPickerDialog target = this.target;
        // Clearing target straight after this check limits unbind to one use; any later call fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pickerContainer = null;
        target.confirmBtn = null;
        target.dialogContainer = null;
        target.buttonBar = null;

        cancelView.setOnClickListener(null);
        cancelView = null;

    }
}
