/*
 * Dialog that collects a WiFi SSID and password. onCreate inflates the layout, finds the two text
 * fields and two buttons, and then attaches the save and cancel click listeners. Those listener
 * classes read the package-visible listener and edit fields directly. Because the handlers check
 * the listener only when clicked, setListener can be called at any time before a button is
 * pressed.
 */
package com.dravanex.qnble.demo.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dravanex.health.demo.R;

/**
 * 设置WiFi的对话框
 *
 */
public class WifiSetDialog extends Dialog {

    /**
     * Package-visible so the click listener classes can read it; while it is null, both buttons do
     * nothing.
     */
    WifiSetListener listener;

    public void setListener(WifiSetListener listener) {
        this.listener = listener;
    }

    /**
     * 对话框内容
     */
    EditText ssidEdit;
    EditText pwdEdit;
    private Button noButton;
    private Button yesButton;

    public WifiSetDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wifi_set);
        findViews();
        // findViews must run first, because bindListeners dereferences the buttons it assigns.
        bindListeners();
    }

    private void bindListeners() {
        yesButton.setOnClickListener(new WifiSaveClickListener(this));
        noButton.setOnClickListener(new WifiCancelClickListener(this));
    }

    private void findViews() {
        ssidEdit = findViewById(R.id.ssid);
        pwdEdit = findViewById(R.id.pwd);
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        //设置对话框显示位置居中显示以及对话框宽度
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置对话框选择回调
     */
    public interface WifiSetListener {

        /**
         * 保存当前输入的wifi信息
         *
         * @param ssid wifi SSID
         * @param pwd  wifi 密码
         */
        void onSave(String ssid, String pwd);

        void onCancel();

    }
}
