package com.dravanex.qnble.demo;

import android.view.View;

class UnlockClickListener extends butterknife.a.b_2 {
    final ScanQrActivity_ViewBinding binding;
    final ScanQrActivity activity;
    UnlockClickListener(ScanQrActivity_ViewBinding binding, ScanQrActivity activity){
        this.binding=binding;
        this.activity=activity;
    }

    /**
     * Hands the clicked view to the same onViewClicked as the other two.
     */
    @Override
    public void a(View p) {
        this.activity.onViewClicked(p);
    }
}
