package com.dravanex.qnble.demo;

import android.view.View;

class FlashlightClickListener  extends butterknife.a.b_2 {
    final ScanQrActivity_ViewBinding binding;
    final ScanQrActivity activity;
    FlashlightClickListener(ScanQrActivity_ViewBinding binding,ScanQrActivity activity){
        this.binding=binding;
        this.activity=activity;
    }

    /**
     * Hands the clicked view to the same onViewClicked as the back button.
     */
    @Override
    public void a(View p) {
        this.activity.onViewClicked(p);
    }
}
