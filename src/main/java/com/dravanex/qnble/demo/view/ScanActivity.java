/*
 * Lists scales found by the SDK's own scan and opens ConnectActivity for the one tapped. onCreate
 * initializes the SDK and installs a scan listener. The scan buttons start and stop the SDK scan,
 * and the settings view switches to SystemScanActivity. The "user" extra from createIntent passes
 * on at every screen change.
 */
package com.dravanex.qnble.demo.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ble.api.BleApi;
import ble.api.BleDevice;

import com.dravanex.health.demo.R;
import com.dravanex.qnble.demo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 体脂秤扫描页：用 SDK 扫描，列出找到的秤，点选后进入连接测量页
 */
public class ScanActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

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
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.modelTv)
    TextView modelTv;
    @BindView(R.id.macTv)
    TextView macTv;
    @BindView(R.id.rssiTv)
    TextView rssiTv;
    @BindView(R.id.lvHeadLay)
    LinearLayout lvHeadLay;

    /**
     * Backing rows of the list; onItemClick indexes into it by list position, so it must stay in
     * step with the adapter.
     */
    List<BleDevice> devices = new ArrayList<>();
    ScanActivityAdapter adapter;
    /**
     * Never assigned in this class; its value when a device is tapped tells ConnectActivity
     * whether to stop a scan first.
     */
    boolean scanning;
    private BleApi bleApi;

    /**
     * The user rides along as the "user" extra, which each scale screen hands on to the next.
     */
    public static Intent createIntent(Context context, UserInfo user) {
        return new Intent(context, ScanActivity.class).putExtra("user", user);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ButterKnife.bind(this);
        adapter = new ScanActivityAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        bleApi = BleApi.getInstance(this);
        bleApi.initSdk("123456789", "file:///android_asset/123456789.qn", new ScanInitCallback(this));
        bleApi.setScanListener(new ScanCallbackListener(this));
    }

    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scan_setting:
                // Carries this screen's extras, so the user moves on, and finishes this screen, so
                // the two scan screens replace each other rather than stack.
                startActivity(new Intent(this, SystemScanActivity.class).putExtras(getIntent()));
                finish();
                break;
            case R.id.scanBtn:
                // Clears old results before starting, so each scan's list starts empty.
                devices.clear();
                adapter.notifyDataSetChanged();
                bleApi.startScan(new ScanErrorCallback(this));
                break;
            case R.id.stopBtn:
                bleApi.stopScan(new ScanStopCallback(this));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes no ScaleConfig, so ConnectActivity takes its plain connect path.
        startActivity(ConnectActivity.newIntent(this, scanning, devices.get(position), null));
    }
}
