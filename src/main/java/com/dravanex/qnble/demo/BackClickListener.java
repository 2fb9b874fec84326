package com.dravanex.qnble.demo;

import android.view.View;

class BackClickListener extends butterknife.a.b_2 {
    final ScanQrActivity_ViewBinding binding;
    final ScanQrActivity activity;
    BackClickListener(ScanQrActivity_ViewBinding binding,ScanQrActivity activity){
        this.binding=binding;
        this.activity=activity;
    }

    /**
     * Passes the clicked view on to the activity's onViewClicked.
     */
    @Override
    public void a(View p) {
        activity.onViewClicked(p);
    }
}
