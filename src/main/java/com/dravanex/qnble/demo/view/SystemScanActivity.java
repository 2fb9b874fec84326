/*
 * Scans with the platform BluetoothAdapter LE scan instead of the SDK scan, with a single
 * SystemLeScanCallback receiving the results; the SDK is still initialized here. The scan button
 * clears the MAC set and device list, then starts the scan, whose return value sets scanning.
 * Tapping a type 130 device opens a WifiSetDialog whose SsidPickListener gets that device; other
 * devices go straight to ConnectActivity. onDestroy stops the scan.
 */
package com.dravanex.qnble.demo.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ble.api.BleApi;
import ble.api.BleDevice;

import com.dravanex.health.demo.R;
import com.dravanex.qnble.demo.picker.WifiSetDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 系统扫描页：用手机的 BluetoothAdapter 扫描，经 SDK 解析广播，每个 MAC 只列一次
 */
public class SystemScanActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.scan_setting)
    TextView mScanSetting;
    @BindView(R.id.scanBtn)
    Button mScanBtn;
    @BindView(R.id.stopBtn)
    Button mStopBtn;
    @BindView(R.id.scan_measuring_info)
    TextView mScanMeasuringInfo;
    @BindView(R.id.listView)
    ListView mListView;

    final String tag = "SystemScanActivity";
    BleApi scanner;
    /**
     * MACs already listed; cleared together with devices so that a new scan can list every device
     * again.
     */
    Set<String> macs = new HashSet<>();
    List<BleDevice> devices = new ArrayList<>();
    SystemScanAdapter adapter;
    boolean scanning;
    WifiSetDialog wifiSetDialog;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * One instance serves both start and stop, because stopLeScan identifies the scan by its
     * callback.
     */
    private SystemLeScanCallback leScanCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_scan);
        ButterKnife.bind(this);
        adapter = new SystemScanAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        scanner = BleApi.getInstance(this);
        scanner.initSdk("123456789", "file:///android_asset/123456789.qn", new SystemScanInitCallback(this));
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        leScanCallback = new SystemLeScanCallback(this);
    }

    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scan_setting:
                // The same hand-off as ScanActivity's settings view, in the opposite direction.
                startActivity(new Intent(this, ScanActivity.class).putExtras(getIntent()));
                finish();
                break;
            case R.id.scanBtn:
                macs.clear();
                devices.clear();
                adapter.notifyDataSetChanged();
                // startLeScan returns whether the scan started, so scanning stays false if the
                // start fails.
                scanning = bluetoothAdapter.startLeScan(leScanCallback);
                break;
            case R.id.stopBtn:
                bluetoothAdapter.stopLeScan(leScanCallback);
                // Marked as stopped unconditionally, even if no scan was running.
                scanning = false;
                break;
        }
    }

    /**
     * A Wi-Fi scale (type 130) first asks for the network it is to join.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BleDevice device = devices.get(position);
        if (device.getType() == 130) {
            wifiSetDialog = new WifiSetDialog(this);
            wifiSetDialog.setListener(new SsidPickListener(this, device));
            wifiSetDialog.show();
        } else {
            startActivity(ConnectActivity.newIntent(this, scanning, device, null));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan when the screen goes away, even if no scan was started.
        bluetoothAdapter.stopLeScan(leScanCallback);
    }
}
