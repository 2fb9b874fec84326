/*
 * Screen that scans a QR code with a ZXingView and hands each result to ScanQrResultListener. The
 * camera is started in onStart and stopped in onStop, so it runs only while the screen is visible.
 * A tap toggles the flashlight, and onQrCodeScanned gives a short vibration.
 */
package com.dravanex.qnble.demo;

import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.dravanex.health.demo.R;
import com.dravanex.qnble.demo.util.PermissionHelper;

/**
 * 扫描二维码：结果码 200，二维码内容放在 "code" 中返回
 */
public class ScanQrActivity extends AppCompatActivity {

    @BindView(R.id.preview_view)
    SurfaceView previewView;
    @BindView(R.id.back_text)
    ImageView imageBack;
    @BindView(R.id.flashlight_off)
    ImageView flashlightOff;
    @BindView(R.id.scan_unlock_flashlight)
    LinearLayout scanUnlockFlashlight;
    @BindView(R.id.zbarview)
    ZXingView mZBarView;

    private boolean flashlightOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scan_qr);
        ButterKnife.bind(this);
        // Scan results reach ScanQrResultListener, which gets this activity.
        mZBarView.setDelegate(new ScanQrResultListener(this));
        // Asked on every creation; scanning starts in onStart regardless of the answer.
        PermissionHelper.requestCameraPermission(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZBarView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // Stopping here frees the camera while hidden; onStart starts it again on return.
        mZBarView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZBarView.onDestroy();
        super.onDestroy();
    }

    /**
     * 扫描成功时震动
     */
    void onQrCodeScanned() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // 200 milliseconds.
        vibrator.vibrate(200);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_text:
                finish();
                break;
            case R.id.flashlight_off:
            case R.id.scan_unlock_flashlight:
                // flashlightOn only mirrors the last toggle and starts false on each creation, so
                // it assumes the light is off when the screen opens.
                if (flashlightOn) {
                    mZBarView.closeFlashlight();
                } else {
                    mZBarView.openFlashlight();
                }
                flashlightOn = !flashlightOn;
                break;
        }
    }
}
