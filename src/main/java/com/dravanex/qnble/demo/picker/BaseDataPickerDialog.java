/*
 * Dialog with one NumberPicker column per PickerData, built when onCreate runs, which happens on
 * show. PickerData holds each column's value and range. setMinValue and setMaxValue clamp the
 * value and refresh the column. Both user changes and clamping reach onValueChanged, which
 * subclasses override. Subclasses also supply a Builder that makes the concrete dialog.
 */
package com.dravanex.qnble.demo.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dravanex.health.demo.R;

/**
 * 数值选择对话框：每组 PickerData 一列 NumberPicker，确定交给子类，取消关闭
 */
public abstract class BaseDataPickerDialog extends Dialog {

    LinearLayout pickerContainer;
    Button confirmBtn;
    LinearLayout dialogContainer;
    ViewGroup buttonBar;

    /**
     * Applied with setCancelable in onCreate, so it must be set before the dialog is shown.
     */
    boolean cancelable = true;
    int themeColor = Color.BLACK;
    PickerData[] data;
    /**
     * null until onCreate, so refreshColumn works on data alone before then.
     */
    NumberPicker[] pickers;

    public BaseDataPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_data_picker);
        ButterKnife.bind(this);
        setCancelable(cancelable);
        confirmBtn.setTextColor(themeColor);
        // setData must be called before the dialog is first shown, because onCreate reads
        // data.length.
        pickers = new NumberPicker[data.length];
        for (int i = 0; i < data.length; i++) {
            final int index = i;
            NumberPicker picker = new NumberPicker(getContext());
            // A width of 0 with weight 1 gives every column an equal share of the row.
            pickerContainer.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            picker.setData(data[i], themeColor);
            picker.listener = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int value) {
                    // index is a final copy of i, so each listener reports its own column.
                    onValueChanged(index, value);
                }
            };
            pickers[i] = picker;
        }
    }

    public void setData(PickerData... data) {
        this.data = data;
    }

    public int getValue(int index) {
        return data[index].currentValue;
    }

    public void setMinValue(int index, int value) {
        data[index].minValue = value;
        refreshColumn(index);
    }

    public void setMaxValue(int index, int value) {
        data[index].maxValue = value;
        refreshColumn(index);
    }

    /**
     * 当前值限制在新范围内；被限制的值也通知 onValueChanged
     */
    private void refreshColumn(int index) {
        PickerData column = data[index];
        // The value is clamped into the range: with min 40, max 240 and current 250 it becomes 240
        // and counts as changed. If min is above max, min wins.
        int value = Math.max(column.minValue, Math.min(column.maxValue, column.currentValue));
        boolean changed = value != column.currentValue;
        column.currentValue = value;
        // Before onCreate there are no pickers; data is still updated and the change is still
        // reported.
        if (pickers != null) {
            pickers[index].refresh();
        }
        if (changed) {
            onValueChanged(index, value);
        }
    }

    /**
     * 某列的值变化后调用
     */
    protected void onValueChanged(int index, int value) {
    }

    public void onCancelClick() {
        dismiss();
    }

    public static class PickerData {
        public int currentValue;
        public int minValue;
        public int maxValue;
        /**
         * Empty by default, so columns without a unit show none.
         */
        public String unit = "";
    }

    /**
     * Each concrete dialog's builder extends this class, and build makes the dialog from the
     * settings gathered here.
     */
    public abstract static class Builder<T extends BaseDataPickerDialog> {
        protected Context context;
        protected boolean cancelable = true;
        protected int themeColor = Color.BLACK;

        public Builder<T> setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder<T> setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public abstract T build();
    }
}
