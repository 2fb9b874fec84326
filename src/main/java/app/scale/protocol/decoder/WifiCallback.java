/*
 * Adds to ScaleCallback the hooks decoders call for outgoing bytes and commands, chunk-mode and
 * error notices, a readiness check gating time commands, and onStart.
 */
package app.scale.protocol.decoder;

import com.dravanex.scale.model.ScaleMeasuredBean;

import app.scale.protocol.ScaleCallback;

/**
 * Wi-Fi 设置流程中的回调接口。
 */
public interface WifiCallback extends ScaleCallback {

    void onStart();

    void onSendChunk(boolean busy);

    void onSendBytes(byte[] data);

    boolean isReady();

    void onSendCommand(byte[] data);

    void onError(int code);

    /** 单次测量结果回调 */
    void onMeasured(ScaleMeasuredBean result);
}
