/*
 * Runs one connect-and-measure session with the scale passed in the intent. onCreate reads the
 * user, device and optional ScaleConfig extras and registers connection and data listeners on the
 * shared BleApi. It then connects, after a short delay if the caller was still scanning. Listener
 * callbacks feed updateConnectState and updateData. The save button sends currentData through
 * uploadMeasurement on a worker thread, and the server's reply comes back to the UI thread as a
 * toast task. Leaving by back or by destruction disconnects the device.
 */
package com.dravanex.qnble.demo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import ble.api.BleApi;
import ble.api.BleDevice;
import ble.api.MeasuredData;
import ble.api.ScaleConfig;
import ble.api.constant.UserGoal;
import ble.api.constant.UserShape;
import ble.api.model.IndicatorData;
import ble.util.ServerSetting;

import com.dravanex.health.demo.R;
import com.dravanex.qnble.demo.model.UserInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 连接测量页：连接选中的秤，显示连接状态、实时体重和测量指标，可保存到服务器
 */
public class ConnectActivity extends AppCompatActivity {

    @BindView(R.id.connectBtn)
    Button mConnectBtn;
    @BindView(R.id.save)
    Button save;
    @BindView(R.id.statusTv)
    TextView mStatusTv;
    @BindView(R.id.weightTv)
    TextView mWeightTv;
    @BindView(R.id.back_tv)
    TextView mBackTv;
    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.hmacTest)
    TextView hmacTest;
    @BindView(R.id.testHmac)
    Button testHmac;

    /**
     * Rows behind the indicator list, replaced as a whole by updateData.
     */
    List<IndicatorData> indicators = new ArrayList<>();
    List<IndicatorData> displayedIndicators = new ArrayList<>();
    List<MeasuredData> dataList = new ArrayList<>();
    /**
     * Stays null until a measurement is stored; save and testHmac both check it before use.
     */
    MeasuredData currentData;
    /**
     * Controls whether state 11 triggers device registration.
     */
    boolean configSucceeded;
    private IndicatorAdapter adapter;
    private BleApi bleApi;
    private BleDevice device;
    private ScaleConfig scaleConfig;
    private UserInfo user;

    /**
     * The calling scan screen's extras (the user the settings screen handed on) come along.
     */
    public static Intent newIntent(Context context, boolean scanning, BleDevice device, ScaleConfig scaleConfig) {
        // The context must be an Activity or the cast fails. Extras copied from its intent are
        // added first, so the three putExtra calls override keys of the same name.
        return new Intent(context, ConnectActivity.class).putExtras(((Activity) context).getIntent())
                .putExtra("scanning", scanning).putExtra("device", device).putExtra("scaleConfig", scaleConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        // The value that bind returns is cast to the generated binding so it can be handed to the
        // back view's listener.
        ConnectActivity_ViewBinding binding = (ConnectActivity_ViewBinding) ButterKnife.bind(this);
        // Requires a "user" extra, because getBleUser and uploadMeasurement both dereference it.
        user = getIntent().getParcelableExtra("user");
        device = getIntent().getParcelableExtra("device");
        scaleConfig = (ScaleConfig) getIntent().getSerializableExtra("scaleConfig");
        adapter = new IndicatorAdapter(this);
        mListView.setAdapter(adapter);
        mBackTv.setOnClickListener(new ConnectViewClickListener(binding, this));
        bleApi = BleApi.getInstance(this);
        // Registered before connecting, so both listeners are in place for the first callbacks of
        // either connect path.
        bleApi.setConnectionListener(new ConnectStateListener(this));
        bleApi.setDataListener(new MeasureDataListener(this));
        // A scan still running is stopped first, and the connect waits for it to end.
        if (getIntent().getBooleanExtra("scanning", false)) {
            bleApi.stopScan(null);
            new Handler().postDelayed(new ConnectTask(this), 500);
        } else {
            connectDevice();
        }
    }

    /**
     * 用设置页的用户构建 SDK 用户. Named getBleUser, not getUser: Context already has a getUser()
     * that returns the Android user.
     */
    ble.api.UserInfo getBleUser() {
        return bleApi.buildUser(user.getPhone(), user.getHeight(), user.getGender(), user.getBirthday(),
                0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, new UserInfoResultListener(this));
    }

    void connectDevice() {
        // A ScaleConfig selects the Wi-Fi path; without one, the plain connect is used.
        // ScanActivity and the non-Wi-Fi branch of SystemScanActivity pass null.
        if (scaleConfig != null) {
            bleApi.connectWithWifi(device, getBleUser(), scaleConfig, new WifiConfigResultLogger(this));
        } else {
            bleApi.connectDevice(device, getBleUser(), new ConnectResultListener(this));
        }
    }

    String formatWeight(double weight) {
        // Reads the unit from the current settings on every call, so a unit change affects the
        // next formatted weight.
        return bleApi.formatWeight(weight, bleApi.getSettings().getUnit());
    }

    void updateData(MeasuredData measuredData) {
        // Clears both lists but refills only indicators from the measurement, then tells the
        // adapter to redraw.
        indicators.clear();
        displayedIndicators.clear();
        indicators.addAll(measuredData.getIndicators());
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps the state codes this screen knows to labels; any other code shows as the raw number, so
     * 4 becomes "状态:4".
     */
    void updateConnectState(int state) {
        String text;
        switch (state) {
            case 0:
                text = "已断开";
                break;
            case 1:
                text = "正在连接";
                break;
            case 2:
                text = "正在断开";
                break;
            case 3:
                text = "已连接";
                break;
            case 6:
                text = "正在测量";
                break;
            case 9:
                text = "测量完成";
                break;
            case 11:
                text = "WiFi配网成功";
                // 配网成功的 WiFi 秤向服务器注册
                if (configSucceeded) {
                    // Registration needs configSucceeded; state 12 never registers.
                    bleApi.registerDevice(device, new RegisterResultListener(this));
                }
                break;
            case 12:
                text = "WiFi配网失败";
                break;
            default:
                text = "状态:" + state;
        }
        mStatusTv.setText(text);
    }

    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.save:
                if (currentData == null) {
                    Toast.makeText(this, "测量未完成", Toast.LENGTH_LONG).show();
                } else {
                    // Network I/O must leave the main thread, where HttpURLConnection throws
                    // NetworkOnMainThreadException. The measurement is captured now, so the upload
                    // sends the data present at the click.
                    new Thread(new UploadRunnable(this, currentData)).start();
                }
                break;
            case R.id.testHmac:
                if (currentData != null) {
                    // Shows the hmac of the current measurement; a click before any measurement
                    // does nothing.
                    hmacTest.setText(currentData.getHmac());
                }
                break;
            case R.id.back_tv:
                onBackPressed();
                break;
        }
    }

    /**
     * 上传测量结果，服务器的回复交给 SaveResultToastTask
     */
    void uploadMeasurement(MeasuredData data) {
        try {
            // Builds an application/x-www-form-urlencoded body: phone, MAC and hmac first, then
            // one pair per indicator.
            StringBuilder content = new StringBuilder("user_tel=" + URLEncoder.encode(user.getPhone(), "utf-8")
                    + "&mac=" + URLEncoder.encode(device.getMac(), "utf-8")
                    + "&hmac=" + URLEncoder.encode(data.getHmac(), "utf-8"));
            for (IndicatorData indicator : data.getIndicators()) {
                // Names are URL-encoded, but values are appended in their plain string form: name
                // BMI with value 21.3 adds "&BMI=21.3".
                content.append('&').append(URLEncoder.encode(indicator.getName(), "utf-8"))
                        .append('=').append(indicator.getValue());
            }
            HttpURLConnection connection = (HttpURLConnection) ServerSetting.url(
                    "https://medical.example/medical/loaddata/bodyFatDiagnosis.do").openConnection();
            connection.setConnectTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(content.toString().getBytes());
            }
            // Only a 200 response is read and shown; any other code ends quietly after
            // disconnecting.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder buffer = new StringBuilder();
                for (String line; (line = reader.readLine()) != null; ) {
                    buffer.append(line);
                }
                reader.close();
                // Posted to the UI thread, because this method runs on the worker thread started
                // in onViewClicked.
                runOnUiThread(new SaveResultToastTask(this, buffer.toString()));
            }
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disconnect() {
        // Reached from both onBackPressed and onDestroy, so a back press leads here twice.
        bleApi.disconnectDevice(device, new DisconnectResultLogger(this));
    }

    @Override
    public void onBackPressed() {
        disconnect();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disconnect();
        // Releases the data listener: a new connect screen's listener is added beside the old ones.
        bleApi.setDataListener(null);
    }
}
