/*
 * Builds a value column from an inflated layout that holds a text field, a SnapScrollView wheel
 * and plus and minus buttons, all driven from one PickerData. setData must run before any button
 * or wheel input, because every path reads data. Wheel selections, button clicks and long-press
 * steps all go through setValue. setValue clamps the value, stores it, moves the wheel, updates
 * the text and notifies the listener. refresh rebuilds the wheel rows from the range, while
 * setValue only moves the selection within the rows already built.
 */
package com.dravanex.qnble.demo.picker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dravanex.health.demo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数值选择列：加减按钮逐一步进，滚轮滚动选择，值限制在 PickerData 的范围内
 */
public class NumberPicker extends LinearLayout {

    EditText inputText;
    final SnapScrollView wheel;
    final View incrementButton;
    final View decrementButton;
    /**
     * Shared with the caller: setValue writes currentValue straight into this object, so the
     * caller's PickerData follows every change.
     */
    BaseDataPickerDialog.PickerData data;
    OnValueChangeListener listener;
    /**
     * The single pending long-press step, kept so that a new long press can cancel the previous
     * chain.
     */
    private Runnable longPressCommand;

    public NumberPicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.number_picker, this);
        inputText = findViewById(R.id.np__numberpicker_input);
        wheel = findViewById(R.id.np__wheel);
        incrementButton = findViewById(R.id.np__increment);
        decrementButton = findViewById(R.id.np__decrement);
        OnClickListener clickListener = new NumberPickerClickListener(this);
        OnLongClickListener longClickListener = new NumberPickerLongClickListener(this);
        incrementButton.setOnClickListener(clickListener);
        decrementButton.setOnClickListener(clickListener);
        incrementButton.setOnLongClickListener(longClickListener);
        decrementButton.setOnLongClickListener(longClickListener);
        wheel.listener = new SnapScrollView.OnSelectedListener() {
            @Override
            public void onSelected(int index) {
                // Wheel indices count from minValue, so index 0 is the minimum; with min 30, index
                // 5 gives 35.
                setValue(data.minValue + index);
            }
        };
    }

    void setData(BaseDataPickerDialog.PickerData data, int themeColor) {
        this.data = data;
        wheel.themeColor = themeColor;
        refresh();
    }

    /**
     * 范围变化后重建滚轮
     */
    void refresh() {
        List<String> items = new ArrayList<>();
        for (int value = data.minValue; value <= data.maxValue; value++) {
            items.add(String.valueOf(value));
        }
        // With min 30, max 32 and current 31, the rows are "30", "31" and "32", with row 1
        // selected.
        wheel.setItems(items, data.currentValue - data.minValue);
        inputText.setText(data.currentValue + data.unit);
    }

    void setValue(int value) {
        // Clamping comes first. A step past either end lands on the bound, equals the current
        // value and returns with no listener call; with max 200 and current 200, a +1 stays
        // silent.
        value = Math.max(data.minValue, Math.min(data.maxValue, value));
        if (value == data.currentValue) {
            return;
        }
        data.currentValue = value;
        wheel.setSelection(value - data.minValue);
        inputText.setText(value + data.unit);
        if (listener != null) {
            listener.onValueChange(this, value);
        }
    }

    void changeValueByOne(boolean increment) {
        setValue(data.currentValue + (increment ? 1 : -1));
    }

    /**
     * 长按时按住不放则连续步进
     */
    void postChangeValueByOneFromLongPress(boolean increment, long delayMillis) {
        // Cancels any pending step, so a repeated long press never runs two repeating chains at
        // once.
        removeCallbacks(longPressCommand);
        longPressCommand = new LongPressStepRunnable(this, increment);
        postDelayed(longPressCommand, delayMillis);
    }

    void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is serving this field, so a keyboard
        // opened for another view is left alone.
        if (imm != null && imm.isActive(inputText)) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int value);
    }
}
