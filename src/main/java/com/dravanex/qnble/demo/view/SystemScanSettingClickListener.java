/*
 * Holds SystemScanActivity and its view binding. Only taps the debouncing base accepts reach
 * doClick, and the action depends only on the clicked view's id.
 */
package com.dravanex.qnble.demo.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler that passes each accepted tap to SystemScanActivity.onViewClicked, which
 * tells the views apart.
 */
class SystemScanSettingClickListener extends DebouncingOnClickListener {
    final SystemScanActivity activity;
    final SystemScanActivity_ViewBinding binding;

    SystemScanSettingClickListener(SystemScanActivity_ViewBinding binding, SystemScanActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onViewClicked(view);
    }
}
