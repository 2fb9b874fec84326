/*
 * Exercises BleApi scanning with simulated scale advertisements. The scan listener records start,
 * stop and failures in events and found devices in found; the BleCallback collects result codes in
 * codes. setUp grants the Bluetooth preconditions and forces BleApi.ready without calling initSdk.
 * tearDown destroys every service SystemServices started and reinstalls a default QnConfig,
 * because one test removes the config. A scan needs api.startScan, then
 * SystemServices.startPending to actually start the requested service, then a short idle.
 */
package ble.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ble.api.config.ConfigFactory;
import ble.api.constant.BleErrorCode;
import ble.api.listener.BleCallback;
import ble.api.listener.ScanListener;
import ble.util.BluetoothUtils;
import device.AdvertisingScale;

/**
 * Scanning from BleApi: scales found by their advertisements, the timeout and stopScan, the
 * refusals, and buildDevice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleApiScanTest {
    private final List<String> events = new ArrayList<>();
    private final List<BleDevice> found = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Result codes are kept in call order; refusalsAnswerTheirCodes relies on that order.
     */
    private final BleCallback callback = (code, msg) -> codes.add(code);
    private final ScanListener listener = new ScanListener() {
        public void onStartScan() { events.add("start"); }
        public void onDeviceDiscovered(BleDevice device) { found.add(device); }
        public void onScanFail(int code) { events.add("fail " + code); }
        public void onStopScan() { events.add("stop"); }
    };
    private BleApi api;
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        api = BleApi.getInstance(RuntimeEnvironment.getApplication());
        app = (Application) api.appContext;
        adapter = BluetoothUtils.getBluetoothAdapter(app);
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        BleApi.ready = true;
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @After
    public void tearDown() {
        SystemServices.destroyAll();
        ConfigFactory.getInstance().setConfig(new QnConfig());
    }

    private void startScan() {
        api.startScan(callback);
        SystemServices.startPending(app);
        // 300 ms of idling lets the freshly started scan report onStartScan before the test
        // checks.
        idle(300);
    }

    private static String describe(BleDevice d) {
        return d.getMac() + " " + d.getName() + " " + d.getModel() + " " + d.getType();
    }

    @Test
    public void scanFindsScalesUntilTimeoutOrStop() {
        // A 5000 ms timeout, so the later idle(5000) is just enough for the scan to stop on its
        // own.
        api.getSettings().setScanTimeout(5000);
        api.setScanListener(listener);
        startScan();
        assertEquals("[0]", codes.toString());
        assertEquals("[start]", events.toString());

        AdvertisingScale wifi = new AdvertisingScale("C4:00:00:00:00:01");
        wifi.model = "0A12";
        wifi.wifi = true;
        AdvertisingScale broadcast = new AdvertisingScale("C4:00:00:00:00:02");
        broadcast.broadcast = true;
        broadcast.model = "1B2C";
        AdvertisingScale other = new AdvertisingScale("C4:00:00:00:00:03");
        // A different company id marks this advertisement as not a scale's, so it is ignored and
        // found stays at two.
        other.companyId = 0x004C;
        // advertise returns how many scans received the advertisement: 1 while scanning here, and
        // 0 once the scan has stopped, as checked further down.
        assertEquals(1, wifi.advertise(app));
        broadcast.advertise(app);
        other.advertise(app);
        // Duplicates are not enabled in this test, so the wifi scale advertising again adds
        // nothing and found still holds two devices.
        wifi.advertise(app);
        idle(100);
        assertEquals(2, found.size());
        // Name, model and type come from the advertisement. The wifi scale yields type 130; the
        // broadcast scale yields the name QN-S3 and type 120.
        assertEquals("C4:00:00:00:00:01 QN-Scale 0A12 130", describe(found.get(0)));
        assertEquals("C4:00:00:00:00:02 QN-S3 1B2C 120", describe(found.get(1)));

        idle(5000);
        assertEquals("[start, stop]", events.toString());
        assertEquals(0, wifi.advertise(app));

        startScan();
        // Calling stopScan right after starting reports stop at once, with no timeout involved.
        api.stopScan(callback);
        idle(100);
        assertEquals("[start, stop, start, stop]", events.toString());
        assertEquals(0, wifi.advertise(app));

        // A scan listener set while no config is installed scans with no auto-stop.
        ConfigFactory.getInstance().setConfig(null);
        api.setScanListener(listener);
        startScan();
        // Sixty seconds of idling, far past the 5000 ms timeout set earlier, still brings no stop
        // event.
        idle(60000);
        assertEquals("[start, stop, start, stop, start]", events.toString());
        // Stopped by hand so the open-ended scan does not carry into tearDown.
        api.stopScan(callback);
    }

    @Test
    public void duplicatesAndTheDiscoverableFilterFollowQnConfig() {
        // With duplicates allowed and the discoverable filter on, the shown scale is reported
        // twice and the hidden one never.
        api.getSettings().setAllowDuplicates(true);
        api.getSettings().setFilterEnabled(true);
        api.setScanListener(listener);
        startScan();
        AdvertisingScale shown = new AdvertisingScale("C4:00:00:00:00:05");
        AdvertisingScale hidden = new AdvertisingScale("C4:00:00:00:00:06");
        hidden.hidden = true;
        shown.advertise(app);
        hidden.advertise(app);
        shown.advertise(app);
        idle(100);
        assertEquals(2, found.size());
        assertEquals(shown.mac + shown.mac, found.get(0).getMac() + found.get(1).getMac());
        api.stopScan(callback);
    }

    @Test
    public void refusalsAnswerTheirCodes() {
        // The four calls answer 2004, 2003, 2002 and 1001 in turn. The first has no scan listener;
        // the second has fine location denied. The third has Bluetooth off while the permission is
        // still denied, so the adapter check answers first. The fourth is not ready and answers
        // with the lastError set just before it.
        api.setScanListener(null);
        api.startScan(callback);
        api.setScanListener(listener);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        api.startScan(callback);
        shadowOf(adapter).setEnabled(false);
        api.startScan(callback);
        BleApi.ready = false;
        BleApi.lastError = BleErrorCode.ERROR_NOT_INIT_SDK;
        api.startScan(callback);
        assertEquals("[2004, 2003, 2002, 1001]", codes.toString());
    }

    @Test
    public void buildDeviceParsesAScaleAndRefusesOtherAdvertisements() {
        AdvertisingScale scale = new AdvertisingScale("C4:00:00:00:00:04");
        scale.model = "0C0D";
        BleDevice device = api.buildDevice(adapter.getRemoteDevice(scale.mac), -50, scale.advertisement(), callback);
        assertEquals("C4:00:00:00:00:04 QN-Scale 0C0D 100", describe(device));
        assertEquals(-50, device.getRssi());
        // A service UUID other than the scale's makes buildDevice return null and report 1006
        // through the callback.
        scale.serviceUuid = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
        assertNull(api.buildDevice(adapter.getRemoteDevice(scale.mac), -50, scale.advertisement(), callback));
        assertEquals("[1006]", codes.toString());
    }
}
