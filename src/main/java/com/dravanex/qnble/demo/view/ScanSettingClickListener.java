/*
 * Holds ScanActivity and its view binding. Butter Knife's debouncing base calls doClick only for
 * taps it accepts, and the action depends on nothing here but the clicked view's id.
 */
package com.dravanex.qnble.demo.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler that passes each accepted tap to ScanActivity.onViewClicked, which tells
 * the views apart.
 */
class ScanSettingClickListener extends DebouncingOnClickListener {
    final ScanActivity activity;
    final ScanActivity_ViewBinding binding;

    ScanSettingClickListener(ScanActivity_ViewBinding binding, ScanActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onViewClicked(view);
    }
}
