/*
 * Forwards each click on the back control to ScanQrActivity.onViewClicked, passing the clicked
 * view, after Butter Knife's debouncing base has let the click through.
 */
package com.dravanex.qnble.demo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BackClickListener extends DebouncingOnClickListener {
    final ScanQrActivity_ViewBinding binding;
    final ScanQrActivity activity;
    BackClickListener(ScanQrActivity_ViewBinding binding,ScanQrActivity activity){
        this.binding=binding;
        this.activity=activity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
