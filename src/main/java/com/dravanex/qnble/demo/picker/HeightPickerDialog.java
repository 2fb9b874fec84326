/*
 * Single-column picker for a height in centimetres. HeightPickerBuilder copies its settings into
 * one PickerData column at index 0. onConfirmClick reads that column, passes the value to the
 * listener if one is set, and closes the dialog.
 */
package com.dravanex.qnble.demo.picker;

import android.content.Context;

public class HeightPickerDialog extends BaseDataPickerDialog {

    HeightPickerDialog.OnHeightSelectedListener listener;

    public HeightPickerDialog(Context context) {
        super(context);
    }

    /**
     * Called by the confirm button's debounced listener; dismiss runs even when no listener is
     * set.
     */
    public void onConfirmClick() {
        if (listener != null) {
            int height = getValue(0);

            listener.onHeightSelected(height);
        }
        dismiss();
    }

    public static class HeightPickerBuilder extends BaseDataPickerDialog.Builder<HeightPickerDialog> {

        HeightPickerDialog.OnHeightSelectedListener listener;

        /**
         * Defaults give 165 within a range of 80 to 220. The setters store values as given, and
         * nothing here checks that the default lies between the minimum and the maximum.
         */
        int defaultHeight = 165;
        int maxHeight = 220;
        int minHeight = 80;

        public HeightPickerDialog.HeightPickerBuilder setListener(HeightPickerDialog.OnHeightSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public HeightPickerDialog.HeightPickerBuilder setDefaultHeight(int defaultHeight) {
            this.defaultHeight = defaultHeight;
            return this;
        }

        public HeightPickerDialog.HeightPickerBuilder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public HeightPickerDialog.HeightPickerBuilder setMinHeight(int minHeight) {
            this.minHeight = minHeight;
            return this;
        }

        @Override
        public HeightPickerDialog build() {
            HeightPickerDialog dialog = new HeightPickerDialog(context);
            dialog.cancelable = cancelable;
            dialog.themeColor = themeColor;
            dialog.listener = listener;

            PickerData heightData = new PickerData();
            heightData.unit = "cm";
            heightData.maxValue = maxHeight;
            heightData.currentValue = defaultHeight;
            heightData.minValue = minHeight;

            dialog.setData(heightData);
            return dialog;
        }

    }

    /**
     * Receives the selected value of column 0, whose unit is set to "cm" in build.
     */
    public interface OnHeightSelectedListener {
        void onHeightSelected(int height);
    }

}
