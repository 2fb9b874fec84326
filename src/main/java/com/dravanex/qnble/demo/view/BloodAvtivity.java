/*
 * Screen for a Bluetooth blood pressure measurement that lists devices, shows the result and
 * uploads it. onCreate builds the device list, hides the three result rows, requests coarse
 * location on Android 6 and later, and reads the UserInfo extra. It then registers four callback
 * objects with the BleManager instance, starts it, and wires the buttons. The callbacks and click
 * listeners receive this activity and can post to the handler through sendMessage. checkAndUpload
 * posts the measurement to the server as a form and passes the reply to SaveResultRunnable on the
 * UI thread, while onDestroy releases the manager and drops pending messages.
 */
package com.dravanex.qnble.demo.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravanex.health.demo.R;
import com.dravanex.qnble.demo.ble.callback.ConnectCallback;
import com.dravanex.qnble.demo.ble.callback.ConnectListener;
import com.dravanex.qnble.demo.ble.callback.DataCallback;
import com.dravanex.qnble.demo.ble.callback.ErrorCallback;
import com.dravanex.qnble.demo.ble.manager.BleManager;
import com.dravanex.qnble.demo.ble.model.BloodResult;
import com.dravanex.qnble.demo.model.UserInfo;
import com.dravanex.qnble.demo.util.DateUtil;

import ble.util.ServerSetting;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BloodAvtivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    DeviceListAdapter adapter;
    TextView statusText;
    TextView contextText;
    String sysValue;
    String diaValue;
    String pulseValue;
    ProgressBar progressBar;
    RelativeLayout measureLayout;
    RelativeLayout deviceListLayout;
    List<BloodResult> dataList;
    StringBuilder resultBuilder;
    //蓝牙管理器
    BleManager bleManager;
    private UserInfo user;
    private DataCallback dataCallback;
    private ConnectListener connectListener;
    private ErrorCallback errorCallback;
    private ConnectCallback connectCallback;
    int measureState = 0;

    /**
     * Messages go to BloodMessageHandler; the field is set to null in onDestroy, after which
     * sendMessage drops messages.
     */
    Handler handler = new BloodMessageHandler(this);
    public static Intent createIntent(Context context, UserInfo user) {
        // Stores the user under the key "user", the same key readUserFromIntent reads back.
        return new Intent(context, BloodAvtivity.class).putExtra("user", user);
    }

    /**
     * 回到主线程
     *
     * @param response 服务器返回内容
     */
    private void showResult(final String response) {
        // Wraps the response in SaveResultRunnable and runs it on the UI thread, so a caller on
        // any thread can report the server reply.
        runOnUiThread(new SaveResultRunnable(this, response));
    }

    /**
     * 上传测量结果
     */
    private void uploadMeasurement() {
        // Maps "male" and "female" to Chinese labels; any other gender value sends an empty
        // user_sex.
        String gender = "";
        if (user.getGender().equals("male"))
            gender = "男";
        else if (user.getGender().equals("female"))
            gender = "女";

        try {
            URL url = ServerSetting.url("https://medical.example/medical/loaddata/blueToothDiagnosis.do");
            // Form body of seven URL-encoded fields. For example, SYS 120, DIA 80 and Pulse 72 end
            // the body with &SYS=120&DIA=80&Pulse=72. Every value goes through URLEncoder, so the
            // body is plain ASCII and the default charset used by getBytes does not alter it.
            String content = "user_tel=" + URLEncoder.encode(user.getPhone(), "utf-8")
                    + "&user_birth=" + URLEncoder.encode(DateUtil.formatDate(user.getBirthday()), "utf-8")
                    + "&user_sex=" + URLEncoder.encode(gender, "utf-8")
                    + "&user_height=" + URLEncoder.encode(Integer.toString(user.getHeight()), "utf-8")
                    + "&SYS=" + URLEncoder.encode(sysValue, "utf-8")
                    + "&DIA=" + URLEncoder.encode(diaValue, "utf-8")
                    + "&Pulse=" + URLEncoder.encode(pulseValue, "utf-8");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            // setDoOutput must be set before getOutputStream so the form can be sent as the POST
            // body.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "Fiddler");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // try-with-resources closes the stream, which ends the request body before the
            // response code is read.
            try (OutputStream os = connection.getOutputStream()) {
                os.write(content.getBytes());
            }
            // Only an HTTP 200 reply is read and shown; any other code just disconnects.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                BufferedReader reader;
                StringBuffer buffer;
                String line;
                reader = new BufferedReader(new InputStreamReader(is));
                buffer = new StringBuffer();
                // readLine strips line breaks, so a multi-line reply reaches showResult joined
                // into a single line.
                while ((line = reader.readLine()) != null)
                    buffer.append(line);
                reader.close();
                showResult(buffer.toString());
            }
            connection.disconnect();
        } catch (Exception e) {
            // Any failure, from encoding to I/O, is only logged, so no result reaches the UI.
            e.printStackTrace();
        }
    }
    /**
     *从intent中获取user
     */
    private void readUserFromIntent() {
        Intent intent = getIntent();
        if (intent != null)
            this.user = intent.getParcelableExtra("user");
    }


    final void checkAndUpload() {
        // A blank sys TextView means no systolic value has been displayed, so nothing is uploaded
        // and a "measurement not finished" toast is shown instead.
        if (TextUtils.isEmpty((((TextView) findViewById(R.id.sys)).getText().toString())))
        {
            // The toast is shown on the UI thread, so the calling thread goes on and ends.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "测量未完成", Toast.LENGTH_LONG).show();
                }
            });
        }else{
            // Runs the network upload on whichever thread called checkAndUpload.
            uploadMeasurement();
        }
    }
    /**
     * 给handler发送消息
     *
     * @param what 消息标识
     * @param text 消息内容
     */
    public void sendMessage(int what, String text) {
        // After onDestroy the handler is null, so this becomes a no-op instead of posting to a
        // cleared queue.
        if (handler != null) {
            // obtainMessage takes a pooled Message that is already targeted at this handler.
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = text;
            handler.sendMessage(msg);
        }
    }

    /**
     * Creates the four callback objects, each holding this activity, hands them to the BleManager
     * instance, and then calls start.
     */
    public void initBleManager() {
        //绑定数据回调
        dataCallback = new BloodSearchListener(this);
        connectListener = new BloodConnectListener(this);
        errorCallback = new BloodEmptyListener(this);
        connectCallback = new BloodDataListener(this);
        bleManager = BleManager.getInstance(getApplicationContext());
        bleManager.setDataCallback(dataCallback);
        bleManager.setConnectListener(connectListener);
        bleManager.setErrorCallback(errorCallback);
        bleManager.setConnectCallback(connectCallback);
        bleManager.start();
    }
    /**
     * 绑定监听器
     */
    public void bindClickListeners() {
        // onCreate must first set the layout and create the adapter, because this method looks up
        // views and dereferences adapter.
        findViewById(R.id.to_set).setOnClickListener(new BloodCloseClickListener(this));
        findViewById(R.id.blood_save).setOnClickListener(new BloodSaveClickListener(this));
        //绑定列表项点击事件
        adapter.setOnItemClickListener(new DeviceItemClickListener(this));
        // 搜索按钮的点击事件
        findViewById(R.id.btn_search).setOnClickListener(new SearchClickListener(this));
        findViewById(R.id.btn_close).setOnClickListener(new BloodResetClickListener(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.avtivity_blood);
        // 初始化蓝牙列表的适配器
        dataList = new ArrayList<>();
        adapter = new DeviceListAdapter(R.layout.avtivity_blood_list, dataList);
        // 构建出来content，sb对象，就是拼接字符串的优化对象.轻量级
        resultBuilder = new StringBuilder();
        measureLayout = findViewById(R.id.parent_r1);
        deviceListLayout = findViewById(R.id.parent_r2);
        progressBar = findViewById(R.id.progressbar);

        recyclerView = findViewById(R.id.blue_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        contextText = findViewById(R.id.context);
        statusText = findViewById(R.id.status);
        recyclerView.setAdapter(adapter);
        // Android 6 (API 23) and later need coarse location granted at runtime for BLE scan
        // results. Request code 2 is the value onRequestPermissionsResult checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            //请求权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
            //判断是否需要 向用户解释，为什么要申请该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION))
                Toast.makeText(this, "shouldShowRequestPermissionRationale", Toast.LENGTH_SHORT).show();
        }
        LinearLayout sysLi = findViewById(R.id.sys_line);
        LinearLayout diaLi = findViewById(R.id.dia_line);
        LinearLayout pulseLi = findViewById(R.id.pulse_line);
        sysLi.setVisibility(View.GONE);
        diaLi.setVisibility(View.GONE);
        pulseLi.setVisibility(View.GONE);
        // If the "user" extra is missing, user stays null.
        readUserFromIntent();
        initBleManager();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bleManager != null) {
            // Releases the manager and nulls the field, so the null check prevents a second
            // release.
            bleManager.release();
            bleManager = null;
        }
        if (handler != null) {
            // Passing null removes every pending callback and message, so none reaches
            // BloodMessageHandler after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    /**
     * 获取权限之后的回调
     *
     * @param requestCode  请求码
     * @param permissions  权限名数组
     * @param grantResults 权限状态数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 请求被中断时两个数组为空
        if (requestCode == 2 && permissions.length > 0 && grantResults.length > 0) {
            //同意授权
            if (permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION) && grantResults[0] == PackageManager.PERMISSION_GRANTED) ;
            else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) ;
            }
        }
    }
}
