/*
 * Forwards each flashlight click to ScanQrActivity.onViewClicked with the clicked view, the same
 * method the back and unlock listeners call after debouncing.
 */
package com.dravanex.qnble.demo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FlashlightClickListener  extends DebouncingOnClickListener {
    final ScanQrActivity_ViewBinding binding;
    final ScanQrActivity activity;
    FlashlightClickListener(ScanQrActivity_ViewBinding binding,ScanQrActivity activity){
        this.binding=binding;
        this.activity=activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onViewClicked(view);
    }
}
