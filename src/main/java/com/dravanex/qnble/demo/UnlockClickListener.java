/*
 * Forwards each unlock click to ScanQrActivity.onViewClicked with the clicked view, after Butter
 * Knife's debouncing base has let the click through.
 */
package com.dravanex.qnble.demo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UnlockClickListener extends DebouncingOnClickListener {
    final ScanQrActivity_ViewBinding binding;
    final ScanQrActivity activity;
    UnlockClickListener(ScanQrActivity_ViewBinding binding, ScanQrActivity activity){
        this.binding=binding;
        this.activity=activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onViewClicked(view);
    }
}
