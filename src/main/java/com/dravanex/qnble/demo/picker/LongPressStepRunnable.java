/*
 * Repeats one-step changes of a NumberPicker while its plus or minus button is held: each run
 * steps once and reposts itself on the picker.
 */
package com.dravanex.qnble.demo.picker;

class LongPressStepRunnable implements Runnable {
    final NumberPicker picker;
    /**
     * Chooses both the direction of each step and which button must still be pressed for the next
     * one.
     */
    final boolean increment;

    LongPressStepRunnable(NumberPicker picker, boolean increment) {
        this.picker = picker;
        this.increment = increment;
    }

    @Override
    public void run() {
        // Steps once, then again every 100 ms while the button stays pressed.
        picker.changeValueByOne(increment);
        if ((increment ? picker.incrementButton : picker.decrementButton).isPressed()) {
            picker.postDelayed(this, 100);
        }
    }
}
