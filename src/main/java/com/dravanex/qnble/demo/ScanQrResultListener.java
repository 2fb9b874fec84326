/*
 * On a successful QR decode, notifies ScanQrActivity, stops scanning, returns the decoded text in
 * the extra "code" and finishes the activity.
 */
package com.dravanex.qnble.demo;

import android.util.Log;

import cn.bingoogolapple.qrcode.core.QRCodeView;

class ScanQrResultListener implements QRCodeView.Delegate {
    final ScanQrActivity activity;

    ScanQrResultListener(ScanQrActivity activity){
        this.activity=activity;
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        activity.onQrCodeScanned();
        activity.mZBarView.stopSpot();

        // The result code is 200, not RESULT_OK (-1), so the caller must check for 200.
        activity.setResult(200, activity.getIntent().putExtra("code", result));
        Log.e("二维码", "二维码：" + result);
        activity.finish();
    }

    public void a(boolean b) {

    }
}
