/*
 * Handles the WiFi dialog's cancel button. If a listener is set, it reports onCancel and then
 * dismisses the dialog; otherwise the click does nothing.
 */
package com.dravanex.qnble.demo.picker;

import android.view.View;

/**
 * wifi设置对话框取消按钮点击事件监听器
 *
 */
class WifiCancelClickListener implements View.OnClickListener {

    final WifiSetDialog dialog;

    WifiCancelClickListener(WifiSetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onCancel();
            dialog.dismiss();
        }
    }
}
