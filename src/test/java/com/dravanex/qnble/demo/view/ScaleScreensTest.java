package com.dravanex.qnble.demo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dravanex.health.demo.R;
import com.dravanex.qnble.demo.SettingActivity;
import com.dravanex.qnble.demo.model.UserInfo;
import com.dravanex.qnble.demo.server.StandInServer;
import com.dravanex.qnble.demo.util.DateUtil;
import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.scale.measure.ble.ScaleBleService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ble.api.SdkReady;
import butterknife.internal.DebouncingOnClickListener;
import device.AdvertisingScale;
import device.GattScale;

/**
 * The scale screens as the settings screen's body-fat button opens them, with stand-in scales and
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleScreensTest {
    private Application app;
    /**
     * May be a different Application from app, since the SDK keeps the context it was first made
     * with, possibly one from an earlier test.
     */
    private Application sdk;
    private StandInServer server;
    /** The screen that was opened last. */
    private ActivityController<?> opened;
    /**
     * Every service controller built here, in start order; the scenario test removes and destroys
     * one of them itself.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run at once on the submitting thread, so idling the looper is enough to
        // finish them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Butter Knife's click debounce is static: an earlier test's click may have left it off.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        app = RuntimeEnvironment.getApplication();
        // Tests begin behind the licence check.
        sdk = SdkReady.set();
        for (Application context : new Application[]{app, sdk}) {
            // Skipping either context would leave that side with Bluetooth off, no LE support or
            // no location permission.
            shadowOf(AdvertisingScale.adapter(context)).setEnabled(true);
            shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        server = StandInServer.startAndPoint();
    }

    @After
    public void tearDown() {
        // Services left running would answer the scan broadcasts of later tests.
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        server.stop();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs everything due within it, so delayed callbacks
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the screen that was started last. */
    private <T extends Activity> T next(Class<T> type) {
        // The newest started intent is taken, so an older one stays queued; the class check fails
        // at once on the wrong screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept so the scenario can destroy the connect screen later, as the system would after it
        // closes.
        opened = controller;
        return controller.get();
    }

    /** Plays the system's part: creates the service the SDK started. */
    private void startService(Class<? extends Service> type) {
        Intent intent;
        do {
            // Services started meanwhile are dropped from the queue; if the wanted one never
            // started, the queue runs dry and the null intent throws a NullPointerException,
            // failing the test.
            intent = shadowOf(sdk).getNextStartedService();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        // create and then one start command with start id 1, as the system gives a first start.
        services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
    }

    private ScanActivity openScan() {
        UserInfo user = new UserInfo();
        user.setPhone("13800000000");
        user.setGender("male");
        user.setHeight(175);
        user.setBirthday(DateUtil.buildDate(1990, 1, 1));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, SettingActivity.newIntent(app, user)).setup().get();
        settings.findViewById(R.id.btn_body_fat).performClick();
        return next(ScanActivity.class);
    }

    private void waitForToast(String text) throws InterruptedException {
        // Polls up to 100 rounds of 50 ms, about five seconds, running due main-looper tasks after
        // each sleep, since the save reply comes from a worker thread.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle(0);
        }
        // Asserting after the loop shows the last toast seen if it never matched.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sdkScanConnectMeasureAndSave() throws Exception {
        ScanActivity scan = openScan();
        scan.mScanBtn.performClick();
        // The scan click makes the SDK ask for its scan service, which only runs once the test
        // creates it here.
        startService(BleScanService.class);
        // 300 ms of looper time lets the new service's delayed work run before any scale
        // advertises.
        idle(300);
        AdvertisingScale plain = new AdvertisingScale("C4:00:00:00:00:01");
        AdvertisingScale wifi = new AdvertisingScale("C4:00:00:00:00:02");
        // One plain and one wifi scale, so both kinds must be listed: two rows.
        wifi.wifi = true;
        plain.advertise(app);
        wifi.advertise(app);
        idle(100);
        assertEquals(2, scan.mListView.getAdapter().getCount());

        // Made before the item click, so a scale exists to answer the connection the connect
        // screen makes.
        GattScale scale = new GattScale(plain.mac);
        shadowOf(scan.mListView).performItemClick(0);
        ConnectActivity connect = next(ConnectActivity.class);
        // 600 ms lets the connect screen ask the SDK for its BLE service; the 10 s after creating
        // it cover the connection and the whole measurement.
        idle(600);
        startService(ScaleBleService.class);
        idle(10000);
        // 70 kg at 175 cm: BMI 22.9, body fat 21.3 % (see ScaleBleServiceTest).
        assertEquals("70.0kg", connect.mWeightTv.getText().toString());
        assertEquals("[Weight=70.0, BMI=22.9, Body fat=21.3]", connect.indicators.toString());
        assertEquals("测量完成", connect.mStatusTv.getText().toString());

        connect.testHmac.performClick();
        idle(0);
        // The HMAC shown on screen must equal the one in the current measurement.
        assertEquals(connect.currentData.getHmac(), connect.hmacTest.getText().toString());
        connect.save.performClick();
        waitForToast("保存成功");

        connect.mBackTv.performClick();
        // Back makes the SDK stop its BLE service, which the shadow records on the SDK's context.
        assertEquals(ScaleBleService.class.getName(), shadowOf(sdk).getNextStoppedService().getComponent().getClassName());

        // A closed connect screen takes no more of the scale's data: one battery report, one toast.
        // The system destroys the closed screen and the stopped service.
        opened.destroy();
        // The last controller in the list is the BLE service started above, since services are
        // appended in start order.
        services.remove(services.size() - 1).destroy();
        // Cleared so the count below covers only the second connection's toasts.
        ShadowToast.reset();
        shadowOf(scan.mListView).performItemClick(0);
        next(ConnectActivity.class);
        idle(600);
        startService(ScaleBleService.class);
        idle(10000);
        assertEquals("收到电池电量百分比:80", ShadowToast.getTextOfLatestToast());
        // One toast shows the destroyed first connect screen did not also report the battery
        // level.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void systemScanListsEachMacOnceAndSetsWifi() {
        ScanActivity scan = openScan();
        // The scan-settings button opens the system-scan screen, whose scan registers LE callbacks
        // on the Bluetooth adapter that the loop below calls directly.
        scan.mScanSetting.performClick();
        idle(0);
        SystemScanActivity system = next(SystemScanActivity.class);
        system.mScanBtn.performClick();
        AdvertisingScale wifi = new AdvertisingScale("C4:00:00:00:00:03");
        wifi.wifi = true;
        AdvertisingScale other = new AdvertisingScale("C4:00:00:00:00:04");
        BluetoothAdapter adapter = AdvertisingScale.adapter();
        // Every callback is fed the same three results, the wifi scale twice, so three results
        // must give two rows.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            for (AdvertisingScale s : new AdvertisingScale[]{wifi, other, wifi}) {
                callback.onLeScan(adapter.getRemoteDevice(s.mac), s.rssi, s.advertisement());
            }
        }
        assertEquals(2, system.mListView.getAdapter().getCount());

        GattScale scale = new GattScale(wifi.mac);
        scale.wifiSet = false;
        // Clicking the wifi scale's row opens a dialog for network name and password before the
        // connect screen starts.
        shadowOf(system.mListView).performItemClick(0);
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.ssid).setText("home");
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.pwd).setText("12345678");
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        next(ConnectActivity.class);
        idle(600);
        startService(ScaleBleService.class);
        idle(10000);
        assertEquals("home", scale.ssid);
        assertEquals("12345678", scale.key);
        assertTrue(server.devices.contains(wifi.mac));
    }

    @Test
    public void scanRefusalShowsItsCode() {
        ScanActivity scan = openScan();
        // Bluetooth is turned off only on the context the SDK holds, so the refusal comes from the
        // SDK rather than from the screen.
        shadowOf(AdvertisingScale.adapter(sdk)).setEnabled(false);
        scan.mScanBtn.performClick();
        idle(0);
        // The toast uses its own TextView, and only the code prefix is checked, not the message
        // after it.
        assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString().startsWith("2002:"));
    }
}
