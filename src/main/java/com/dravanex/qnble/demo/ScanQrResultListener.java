package com.dravanex.qnble.demo;

import android.util.Log;

class ScanQrResultListener implements b.a.a.a.l.a_2 {
    final ScanQrActivity activity;

    ScanQrResultListener(ScanQrActivity activity){
        this.activity=activity;
    }

    @Override
    public void a() {

    }

    @Override
    public void a(String s) {
        activity.onQrCodeScanned();
        activity.mZBarView.m();

        activity.setResult(200, activity.getIntent().putExtra("code", s));
        Log.e("二维码", "二维码：" + s);
        activity.finish();
    }

    @Override
    public void a(boolean b) {

    }
}
