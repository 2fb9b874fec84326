/*
 * A debounced click forwarder that holds the ConnectActivity and its view binding. Each accepted
 * click goes to onViewClicked with its view, where the testHmac case copies the current
 * measurement's hmac into hmacTest.
 */
package com.dravanex.qnble.demo.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ConnectTestHmacClickListener extends DebouncingOnClickListener {
    final ConnectActivity activity;
    final ConnectActivity_ViewBinding binding;

    /**
     * Set on the testHmac view; same shape as ConnectViewClickListener. Both forward to
     * ConnectActivity.onViewClicked, which receives the clicked view.
     */
    ConnectTestHmacClickListener(ConnectActivity_ViewBinding viewBinding, ConnectActivity activity) {
        this.binding = viewBinding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onViewClicked(view);
    }
}
