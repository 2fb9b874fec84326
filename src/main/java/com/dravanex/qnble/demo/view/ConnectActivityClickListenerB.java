package com.dravanex.qnble.demo.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ConnectActivityClickListenerB extends DebouncingOnClickListener {
    final ConnectActivity activity;
    final ConnectActivity_ViewBinding binding;

    /**
     * Same shape as ConnectActivityClickListenerA. Both forward to ConnectActivity.onViewClicked,
     * which receives the clicked view.
     */
    ConnectActivityClickListenerB(ConnectActivity_ViewBinding viewBinding, ConnectActivity activity) {
        this.binding = viewBinding;
        this.activity = activity;
    }

    @Override
    public void doClick(View p) {
        this.activity.onViewClicked(p);
    }
}
