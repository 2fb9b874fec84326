package com.dravanex.qnble.demo.view;

import ble.api.constant.BleErrorCode;

import com.dravanex.qnble.demo.util.ToastUtil;

/**
 * Shows a toast on ConnectActivity telling whether device registration succeeded, chosen from the
 * result code captured by RegisterResultListener.
 */
class RegisterResultToastTask implements Runnable {
    final RegisterResultListener owner;
    final int code;

    RegisterResultToastTask(RegisterResultListener registerResultListener, int code) {
        this.owner = registerResultListener;
        this.code = code;
    }

    @Override
    public void run() {
        String message;
        // Only the OK code gives the success text. Every other code, whatever its value, shows the
        // failure text.
        if (this.code == BleErrorCode.OK.getCode()) {
            message = "设备注册成功";
        } else {
            message = "设备注册失败";
        }
        ToastUtil.showToast(this.owner.activity, message);
    }
}
