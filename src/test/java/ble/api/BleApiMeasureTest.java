/*
 * Drives BleApi through connect, measure and disconnect against a simulated GATT scale. The test
 * itself is the connection listener, the data listener and the result callback, so every event
 * lands as a string in one shared list. setUp grants the Bluetooth preconditions, registers the
 * listeners, runs initSdk and then forces BleApi.ready. Each test clears events and calls a BleApi
 * connect method. runService then starts the service the SDK asked for and idles the main looper
 * so the simulated scale plays out its exchange. The assertions compare the exact ordered event
 * list.
 */
package ble.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ble.api.constant.BleErrorCode;
import ble.api.constant.UserGoal;
import ble.api.constant.UserShape;
import ble.api.listener.BleCallback;
import ble.api.listener.BleEventListener;
import ble.api.listener.DataListener;
import com.dravanex.scale.measure.ble.ScaleBleService;
import device.AdvertisingScale;
import device.GattScale;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class BleApiMeasureTest implements BleEventListener, DataListener, BleCallback {
    /**
     * Ordered log of every callback, each entry written as "name value". Tests clear it just
     * before the call under test, so earlier setup events are never compared.
     */
    final List<String> events = new ArrayList<>();
    Application app;
    BleApi api;

    public void onConnecting(BleDevice d) { events.add("connecting"); }
    public void onScaleStateChange(BleDevice d, int state) { events.add("state " + state); }
    public void onConnected(BleDevice d) { events.add("connected"); }
    public void onServicesDiscovered(BleDevice d) { events.add("discovered"); }
    public void onServicesReady(BleDevice d) { events.add("ready"); }
    public void onError(BleDevice d, int code) { events.add("error " + code); }
    public void onDisconnecting(BleDevice d) { events.add("disconnecting"); }
    public void onDisconnected(BleDevice d) { events.add("disconnected"); }
    public void onRealTimeWeight(BleDevice d, double weight) { events.add("weight " + weight); }
    public void onBatteryLevel(BleDevice d, int level) { events.add("battery " + level); }
    /**
     * Logs weight, BMI and body fat from one MeasuredData in that order, matching the last entry
     * expected in connectMeasuresAndDisconnects.
     */
    public void onMeasuredData(BleDevice d, MeasuredData data) {
        events.add("measured " + data.getIndicator(MeasuredData.TYPE_WEIGHT).getValue() + " " + data.getIndicator(MeasuredData.TYPE_BMI).getValue()
                + " " + data.getIndicator(MeasuredData.TYPE_BODY_FAT).getValue());
    }
    public void onStoreData(BleDevice d, List<ScaleStoreData> list) {
        // Only the first stored record's weight is logged, so a batch of several records still
        // shows as one entry.
        events.add("stored " + list.get(0).getWeight());
    }
    public void onResult(int code, String message) { events.add("result " + code); }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(AdvertisingScale.adapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        api = BleApi.getInstance(app);
        // Set before init, which keeps it; the data listener set twice still reports each event once.
        api.setConnectionListener(this);
        api.setDataListener(this);
        // The licence check refuses; tests begin behind it.
        api.initSdk("123456789", "file:///android_asset/123456789.qn", (code, message) -> { });
        // Idling one second lets initSdk's asynchronous work run on the main looper before ready
        // is forced true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BleApi.ready = true;
        api.setDataListener(this);
    }

    /**
     * Builds a BleDevice from the simulated scale's advertisement at this address, with an RSSI of
     * -60. wifi decides whether the advertisement describes a Wi-Fi model; connectRefusals shows a
     * device built without it refused by connectWithWifi with ERROR_DEVICE_TYPE.
     */
    BleDevice device(String mac, boolean wifi) {
        AdvertisingScale ad = new AdvertisingScale(mac);
        ad.wifi = wifi;
        return api.buildDevice(AdvertisingScale.adapter().getRemoteDevice(mac), -60, ad.advertisement(), this);
    }

    UserInfo user() {
        // A 175 cm male born 1 January 1990, with no athlete type, shape or goal and no clothes
        // weight. The deprecated Date constructor counts years from 1900 and months from 0. The
        // 175 cm height feeds the BMI and body-fat figures expected below.
        return api.buildUser("u1", 175, "male", new Date(90, 0, 1), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, this);
    }

    /**
     * connectDevice only asks for ScaleBleService to start, and Robolectric records that intent
     * instead of running it. This builds the service from the intent, delivers onStartCommand and
     * idles ten seconds for the whole scale exchange. The controller is returned so the test can
     * destroy the service later.
     */
    ServiceController<ScaleBleService> runService() {
        Intent intent = shadowOf(app).getNextStartedService();
        ServiceController<ScaleBleService> service = Robolectric.buildService(ScaleBleService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return service;
    }

    @Test
    public void connectMeasuresAndDisconnects() {
        GattScale scale = new GattScale("AA:BB:CC:DD:EE:11");
        // One record stored on the scale. Its timestamp is seconds since the epoch, shifted by a
        // fixed offset and then one hour back. Its raw weight of 6550 arrives as the "stored 65.5"
        // event.
        scale.stored.add(new long[]{System.currentTimeMillis() / 1000 - 946656000 - 3600, 6550});
        BleDevice device = device(scale.mac, false);
        UserInfo user = user();
        // Clearing here drops anything the device and user builders logged, so the compared list
        // starts with the connect result.
        events.clear();
        api.connectDevice(device, user, this);
        ServiceController<ScaleBleService> service = runService();
        // BMI 70 / 1.75² = 22.9; fat-free mass -10.678 + 0.652 * 175² / 500 + 0.262 * 70
        // + 0.015 * 500 = 55.1 kg, so body fat (70 - 55.1) / 70 = 21.3 %.
        assertEquals("[result 0, connecting, connected, discovered, ready, state 5, battery 80, stored 65.5, state 6, "
                + "weight 20.5, weight 68.2, weight 70.0, state 7, state 9, measured 70.0 22.9 21.3]", events.toString());
        events.clear();
        api.disconnectDevice(device, this);
        // The SDK asked for the service to stop; Robolectric leaves the stopping to the test.
        assertEquals(ScaleBleService.class.getName(),
                shadowOf((Application) api.appContext).getNextStoppedService().getComponent().getClassName());
        // The disconnect only finishes once the service is destroyed and the looper idles; the
        // three closing events are compared after that.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[disconnecting, disconnected, result 0]", events.toString());
        // The simulated scale sees its link closed too, not just the SDK's listeners.
        assertEquals(false, scale.isConnected());
    }

    @Test
    public void connectWithWifiSendsTheNetworkToTheScale() {
        GattScale scale = new GattScale("AA:BB:CC:DD:EE:12");
        // The scale starts without a network, so the SDK has to send the credentials; the ssid and
        // key checks below confirm it did.
        scale.wifiSet = false;
        events.clear();
        BleDevice device = device(scale.mac, true);
        api.connectWithWifi(device, user(), new ScaleConfig("home-net", "secret123"), this);
        ServiceController<ScaleBleService> service = runService();
        assertEquals("home-net", scale.ssid);
        assertEquals("secret123", scale.key);
        // Only two-digit states are kept, which are the Wi-Fi progress states. This leaves out the
        // single-digit connection and measurement states seen in the first test.
        List<String> wifiStates = new ArrayList<>();
        for (String event : events) {
            if (event.matches("state \\d\\d")) {
                wifiStates.add(event);
            }
        }
        // 23 the scale has no network, 10 config started (20), 11 joined (22), 24 server reached.
        assertEquals("[state 23, state 10, state 11, state 24]", wifiStates.toString());
        // The SDK keeps the connection state: the next connect needs this one ended first.
        api.disconnectDevice(device, this);
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void connectRefusals() {
        BleDevice device = device("AA:BB:CC:DD:EE:13", false);
        BleDevice wifiDevice = device("AA:BB:CC:DD:EE:14", true);
        UserInfo user = user();
        events.clear();
        // Each call is refused at once, so the codes land in call order with no looper idling. The
        // cases are: a null device, a null user, a Wi-Fi connect on a device built without Wi-Fi,
        // an empty SSID, a five-character password, and a null disconnect.
        api.connectDevice(null, user, this);
        api.connectDevice(device, null, this);
        api.connectWithWifi(device, user, new ScaleConfig("home-net", "secret123"), this);
        api.connectWithWifi(wifiDevice, user, new ScaleConfig("", "secret123"), this);
        api.connectWithWifi(wifiDevice, user, new ScaleConfig("home-net", "short"), this);
        api.disconnectDevice(null, this);
        // Removing the data listener makes the otherwise valid connect that follows answer
        // ERROR_MISS_DATA_LISTENER.
        api.setDataListener(null);
        api.connectDevice(device, user, this);
        assertEquals("[result " + BleErrorCode.ERROR_ILLEGAL_ARGUMENT.getCode() + ", result " + BleErrorCode.ERROR_ILLEGAL_ARGUMENT.getCode()
                + ", result " + BleErrorCode.ERROR_DEVICE_TYPE.getCode() + ", result " + BleErrorCode.ERROR_WIFI_PARAMS.getCode()
                + ", result " + BleErrorCode.ERROR_WIFI_PARAMS.getCode() + ", result " + BleErrorCode.ERROR_ILLEGAL_ARGUMENT.getCode()
                + ", result " + BleErrorCode.ERROR_MISS_DATA_LISTENER.getCode() + "]", events.toString());
    }
}
