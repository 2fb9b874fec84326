/*
 * Login screen: it starts the shared BLE manager with its callbacks, wires the login button and
 * the register, privacy and agreement links, and asks for location permission. A login POSTs the
 * phone number held in userInfo to the server. A 200 body goes to LoginResponseRunnable on the UI
 * thread; any other status shows a toast and opens SettingActivity. userInfo is created in
 * onCreate before any listener can fire, and the same object is later passed to SettingActivity.
 */
package com.dravanex.qnble.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dravanex.health.demo.R;
import com.dravanex.qnble.demo.ble.callback.ConnectCallback;
import com.dravanex.qnble.demo.ble.callback.ConnectListener;
import com.dravanex.qnble.demo.ble.callback.DataCallback;
import com.dravanex.qnble.demo.ble.callback.ErrorCallback;
import com.dravanex.qnble.demo.ble.manager.BleManager;
import com.dravanex.qnble.demo.model.UserInfo;
import com.dravanex.qnble.demo.util.PermissionHelper;

import ble.util.ServerSetting;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LoginActivity extends AppCompatActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }


    /**
     * ButterKnife.bind is never called in this activity, so initViews assigns this field itself
     * with findViewById.
     */
    @BindView(R.id.et_userTel)
    EditText lUserTel;

    private BleManager deviceManager;
    private DataCallback dataCallback;
    private ConnectListener connectionCallback;
    private ConnectCallback connectCallback;
    private ErrorCallback errorCallback;

    /**
     * Can be called from any thread, because the response is posted to the main thread, where
     * LoginResponseRunnable runs.
     */
    private void showMessage(final String response){
        LoginActivity.this.runOnUiThread(new LoginResponseRunnable(this, response));
    }

    /**
     * Does blocking network I/O, so it must run off the main thread; otherwise Android throws
     * NetworkOnMainThreadException. It reads userInfo.getPhone(), so the phone must already be
     * set: a null makes URLEncoder.encode throw, and the catch below only prints that.
     */
    final void requestLogin() {
        try {
            // Post请求的url，与get不同的是不需要带参数
            URL postUrl = ServerSetting.url("http://medical-api.example/medical/medicalMgr/qryUserInfo.do");
            // 登陆
            String content="user_tel"+"="+ URLEncoder.encode(userInfo.getPhone(), "utf-8");
            // The body is a single form field: a phone of 13812345678 gives user_tel=13812345678,
            // since digits need no escaping.
            Log.v("content",content);
            // 打开连接
            HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
            // 连接超时
            connection.setConnectTimeout(5000);
            // 打开输出，默认为false
            connection.setDoOutput(true);
            // 设置请求方式，默认为GET
            connection.setRequestMethod("POST");
            // 设置请求头
            connection.setRequestProperty("User-Agent", "Fiddler");
            // 设置使用标准编码格式编码参数的名-值对
            connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            // 在对各种参数配置完成后，通过调用connect方法建立TCP连接，
            // 但是并未真正获取数据
            // connection.connect()方法不必显式调用，当调用
            // connection.getOutputStream()时内部也会自动调用connect()
            // 调用HttpURLConnection对象的getOutputStream()方法构建输出流对象
            try (OutputStream os = connection.getOutputStream()) {
                // 使用输出流向服务器写入数据
                os.write(content.getBytes());
            }

            // Only status 200 is read; any other code, such as 500, goes to the failure branch.
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK ){
                InputStream inputStream = connection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                StringBuffer buffer = new StringBuffer();
                // readLine drops line endings, so a two-line body "a\nb" arrives as "ab".
                while ((line = br.readLine()) != null){
                    buffer.append(line);
                }
                br.close();
                showMessage(buffer.toString());
            }else{
                // The views are touched on the UI thread; this worker thread then ends.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "登录失败",
                                Toast.LENGTH_SHORT).show();
                        final Button loginBtn = findViewById(R.id.bt_login);
                        startActivity(SettingActivity.newIntent(LoginActivity.this,userInfo));
                        loginBtn.setText("登录");
                    }
                });
            }
            connection.disconnect();
        }catch (Exception e){
            // Every failure ends here with only a stack trace, including a connect timeout after
            // 5000 ms or an unreachable host; this path shows the user nothing.
            e.printStackTrace();
        }
    }


    UserInfo userInfo ;
    /**
     * Registers the four callbacks on the shared BleManager before start(), so they are in place
     * before the manager begins work. It then binds the login button and the three links.
     */
    private void initViews(){
        deviceManager = BleManager.getInstance(getApplicationContext());
        deviceManager.setConnectCallback(connectCallback);
        deviceManager.setDataCallback(dataCallback);
        deviceManager.setConnectListener(connectionCallback);
        deviceManager.setErrorCallback(errorCallback);
        deviceManager.start();
        lUserTel = findViewById(R.id.et_userTel);
        final Button loginBtn = findViewById(R.id.bt_login);
        // The button is passed in too; openSettings and the failure branch of requestLogin later
        // set its text back to the original label.
        loginBtn.setOnClickListener(new LoginClickListener(this, loginBtn));

        Button regisBtn = findViewById(R.id.bt_register);
        regisBtn.setOnClickListener(new OpenRegisterListener(this));

        TextView privacyTv = findViewById(R.id.privacy);
        privacyTv.setOnClickListener(new OpenPrivacyListener(this));

        TextView agreementTv = findViewById(R.id.agreement);
        agreementTv.setOnClickListener(new OpenAgreementListener(this));
    }



    /**
     * Opens SettingActivity with the current userInfo and restores the login button's label.
     */
    final void openSettings() {
        Button loginBtn = findViewById(R.id.bt_login);
        startActivity(SettingActivity.newIntent(LoginActivity.this,userInfo));
        loginBtn.setText("登录");
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // Created before initViews, so the listeners installed there never see a null userInfo.
        userInfo = new UserInfo();
        initViews();
        PermissionHelper.requestLocationPermission(this);

    }


}
