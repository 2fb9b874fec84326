/*
 * Stand-in for the phone's back camera: Robolectric's camera shadow opens it, and this hands the
 * QR view a preview frame (NV21, width x height of the camera's preview size) whose luminance is
 * a QR code that zxing's writer renders from this camera's text, or a blank scene when it has none.
 */
package com.dravanex.qnble.demo;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class QrCamera {
    private final String text;

    /** A back camera in front of a QR code of the given text (none when null). */
    public QrCamera(String text) {
        this.text = text;
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Delivers one frame to the preview callback that the view's opened camera holds. */
    public void preview(QRCodeView view) throws WriterException {
        Camera camera = ReflectionHelpers.getField(view, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is width x height luminance bytes, then half as many chroma bytes, here
        // 0x80 so the picture has no colour; 640 x 480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        frame[y * size.width + x] = 0;
                    }
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
