/*
 * Handles the WiFi dialog's save button by passing the current SSID and password texts to the
 * listener, if one is set, without dismissing the dialog.
 */
package com.dravanex.qnble.demo.picker;

import android.view.View;

/**
 * wifi设置对话框保存按钮点击监听器
 *
 */
class WifiSaveClickListener implements View.OnClickListener {

    final WifiSetDialog dialog;

    WifiSaveClickListener(WifiSetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onSave(dialog.ssidEdit.getText().toString(), dialog.pwdEdit.getText().toString());
        }
    }
}
