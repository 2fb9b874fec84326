/*
 * Measures on a simulated broadcast scale that never holds a connection: its data reaches the SDK
 * only as advertisements. BleApi.connectDevice answers by starting services that listen for them.
 * setUp prepares Bluetooth, runs initSdk, forces ready, and registers connection and data
 * listeners that log into one events list; result codes go to codes. connect builds the device and
 * user, connects, and calls startPending twice with idles between, so services requested during
 * the first round are started too. RecordingAdvertiser replaces the phone's advertiser, showing
 * what the SDK broadcasts back to a type 121 scale and whether it is still advertising.
 */
package ble.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ble.api.config.ConfigFactory;
import ble.api.constant.UserGoal;
import ble.api.constant.UserShape;
import ble.api.listener.BleCallback;
import ble.api.listener.BleEventListener;
import ble.api.listener.DataListener;
import ble.util.BluetoothUtils;
import com.dravanex.scale.measure.broadcast.ScaleBroadcastService;
import device.AdvertisingScale;

/**
 * Measuring on broadcast scales (types 120 and 121) from BleApi.connectDevice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = BroadcastScaleTest.RecordingAdvertiser.class)
public class BroadcastScaleTest {
    private final List<String> events = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();
    private final BleCallback callback = (code, msg) -> codes.add(code);
    private BleApi api;
    private Application app;
    private BluetoothAdapter adapter;
    /**
     * One scale per test instance. setUp marks it broadcast with model 1B2C, and the tests set its
     * weight, stability, sequence and other fields before each advertisement.
     */
    private AdvertisingScale scale = new AdvertisingScale("C4:00:00:00:00:21");

    @Before
    public void setUp() throws InterruptedException {
        api = BleApi.getInstance(RuntimeEnvironment.getApplication());
        app = (Application) api.appContext;
        adapter = BluetoothUtils.getBluetoothAdapter(app);
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // initSdk registers the connection receiver; its licence check fails, so ready is set here.
        CountDownLatch init = new CountDownLatch(1);
        api.initSdk("123456789", "file:///android_asset/123456789.qn", (code, msg) -> init.countDown());
        init.await(10, TimeUnit.SECONDS);
        BleApi.ready = true;
        api.setConnectionListener(new BleEventListener() {
            public void onConnecting(BleDevice d) { events.add("connecting"); }
            public void onScaleStateChange(BleDevice d, int state) { events.add("state " + state); }
            public void onConnected(BleDevice d) { events.add("connected"); }
            public void onServicesDiscovered(BleDevice d) { events.add("discovered"); }
            public void onServicesReady(BleDevice d) { events.add("ready"); }
            public void onError(BleDevice d, int code) { events.add("error " + code); }
            public void onDisconnecting(BleDevice d) { events.add("disconnecting"); }
            public void onDisconnected(BleDevice d) { events.add("disconnected"); }
        });
        api.setDataListener(new DataListener() {
            public void onRealTimeWeight(BleDevice d, double weight) { events.add("weight " + weight); }
            public void onBatteryLevel(BleDevice d, int level) { events.add("battery " + level); }
            public void onMeasuredData(BleDevice d, MeasuredData data) { events.add("measured " + data.getIndicator(MeasuredData.TYPE_WEIGHT).getValue()); }
            public void onStoreData(BleDevice d, List<ScaleStoreData> list) { events.add("stored " + list.size()); }
        });
        scale.broadcast = true;
        scale.model = "1B2C";
    }

    @After
    public void tearDown() {
        SystemServices.destroyAll();
        // destroyAll stops the services SystemServices started, so the next test begins without
        // them. A default config is reinstalled in case a test replaced it.
        ConfigFactory.getInstance().setConfig(new QnConfig());
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private BleDevice connect(int unit) {
        // The unit is written to the settings before connecting; the type 121 test passes 1 and
        // expects the SDK to send it to the scale.
        api.getSettings().setUnit(unit);
        BleDevice device = api.buildDevice(adapter.getRemoteDevice(scale.mac), -50, scale.advertisement(), callback);
        UserInfo user = api.buildUser("u1", 170, "male", new Date(90, 0, 1), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, callback);
        // Clears the codes from the builders, so codes holds only connectDevice's answer.
        codes.clear();
        api.connectDevice(device, user, callback);
        SystemServices.startPending(app);
        idle(100);
        SystemServices.startPending(app);
        idle(300);
        return device;
    }

    /**
     * Sets the reading on the simulated scale, broadcasts it once and idles 100 ms for the SDK to
     * handle it.
     */
    private void send(double weight, boolean stable, int sequence) {
        scale.weight = weight;
        scale.stable = stable;
        scale.sequence = sequence;
        scale.advertise(app);
        idle(100);
    }

    @Test
    public void advertisementsGiveWeightsAndOneMeasurementThenSilenceEndsTheService() {
        connect(0);
        assertEquals("[0]", codes.toString());
        send(60.5, false, 0);
        // A stable reading with sequence 7 is sent twice. The expected list shows a single
        // measured event, so repeating the same sequence adds nothing.
        send(61.2, true, 7);
        send(61.2, true, 7);
        // The unstable 60.5 gives only a real-time weight. There are no connecting, discovered or
        // ready events, since no GATT link is made.
        assertEquals("[connected, weight 60.5, state 6, measured 61.2, state 9]", events.toString());
        // SystemServices.running maps class names to references to the live service instances.
        ScaleBroadcastService service = (ScaleBroadcastService) SystemServices.running
                .get(ScaleBroadcastService.class.getName()).get();
        // At 4000 ms after the last advertisement the service is still running, and by 5000 ms it
        // has stopped itself. The silence timeout therefore lies between the two.
        idle(4000);
        assertFalse(shadowOf(service).isStoppedBySelf());
        idle(1000);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Robolectric does not destroy a service that stopped itself, so the test destroys it
        // before checking for the closing disconnected event.
        SystemServices.destroy(ScaleBroadcastService.class);
        assertTrue(events.toString().endsWith("state 9, disconnected]"));
    }

    @Test
    public void type121AdvertisesTheUnitUntilTheScaleReportsIt() {
        // takesUnit makes this a scale that accepts the unit from the phone; connecting with unit
        // 1 gives it something to receive.
        scale.takesUnit = true;
        BleDevice device = connect(1);
        RecordingAdvertiser advertiser = Shadow.extract(adapter.getBluetoothLeAdvertiser());
        send(60.5, false, 0);
        // After the first advertisement the SDK is advertising once, and its data carries a single
        // service UUID.
        assertEquals(1, advertiser.active);
        assertEquals("[fefe2100-0000-00c4-1b2c-020000000000]", advertiser.data.getServiceUuids().toString());
        // signalType 2 is the simulated scale reporting that it now has the unit. The SDK then
        // stops advertising and active falls back to 0.
        scale.signalType = 2;
        send(60.5, false, 0);
        assertEquals(0, advertiser.active);

        api.disconnectDevice(device, callback);
        idle(300);
        // connectDevice and disconnectDevice both answered 0.
        assertEquals("[0, 0]", codes.toString());
        shadowOf(app).getNextStoppedService(); // the GATT scale service, stopped as well
        assertEquals(ScaleBroadcastService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** The phone's advertiser, recording what it is asked to advertise. */
    @Implements(BluetoothLeAdvertiser.class)
    public static class RecordingAdvertiser extends ShadowBluetoothLeAdvertiser {
        /**
         * Data from the most recent startAdvertising call only.
         */
        AdvertiseData data;
        /**
         * Starts minus stops: 1 means one start not yet matched by a stop.
         */
        int active;

        @Implementation
        protected void startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseData response, AdvertiseCallback callback) {
            this.data = data;
            active++;
        }

        @Implementation
        protected void stopAdvertising(AdvertiseCallback callback) {
            active--;
        }
    }
}
