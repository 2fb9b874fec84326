package com.dravanex.qnble.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.ble.receiver.DeviceScanReceiver;
import ble.api.BleDevice;
import ble.api.QnConfig;
import ble.api.config.ConfigFactory;
import ble.api.listener.ScanListener;
import device.AdvertisingScale;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class BleScanServiceTest {

    @Test
    public void scanFindsScales() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = AdvertisingScale.adapter();
        shadowOf(adapter).setEnabled(true);
        ConfigFactory.getInstance().setConfig(new QnConfig());
        final List<String> events = new ArrayList<>();
        DeviceScanReceiver receiver = new DeviceScanReceiver(new ScanListener() {
            public void onStartScan() { events.add("start"); }
            public void onDeviceDiscovered(BleDevice d) { events.add(d.toString()); }
            public void onScanFail(int code) { events.add("fail " + code); }
            public void onStopScan() { events.add("stop"); }
        }, app);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_device_appear");
        filter.addAction("action_start_scan");
        filter.addAction("action_stop_scan");
        filter.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        Robolectric.buildService(BleScanService.class).create();
        BleScanService.startScan(app, "qn-sdk-scan");
        shadowOf(Looper.getMainLooper()).idle();
        AdvertisingScale a = new AdvertisingScale("AA:BB:CC:DD:EE:01");
        AdvertisingScale b = new AdvertisingScale("AA:BB:CC:DD:EE:02");
        b.broadcast = true;
        b.takesUnit = true;
        b.model = "1A2B";
        assertEquals(1, a.advertise());
        b.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(events);
    }
}
