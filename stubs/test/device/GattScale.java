/*
 * Plays a scale over Robolectric's Bluetooth shadows: the constructor registers a connection
 * interceptor for the MAC, and accept puts this object in as the GATT callback, publishes both
 * services and passes each event on to the phone's own callback. Writes from the phone are copied
 * and handled on the main looper. A time sync sends the stored records, then timed live weights
 * and a final weight, while the Wi-Fi codes are acknowledged as the SSID and key build up.
 * Subscribing to the data characteristic sends the hello. Posted and delayed sends only arrive as
 * the main looper is advanced.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a body-fat scale measured over GATT (no real scale is at hand). To every
 * BluetoothGatt the phone opens to its MAC (Robolectric's ShadowBluetoothGatt) it offers service
 * FFE0 (FFE1 notify: packets, FFE2 indicate: status, FFE3 write) and the battery service 180F,
 * accepts the connection and plays the scale's side of the protocol: once subscribed it says hello
 * (type 18); when the phone has synced the time it sends its stored records (type 35), then its
 * live weights and the final one with resistances (type 16); it answers the Wi-Fi exchange
 * (96-105) and reads its battery level. What it sends comes from its fields.
 */
public class GattScale extends BluetoothGattCallback {
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    /** Protocol type byte; 0x20 is a charging scale, whose battery the phone reads. */
    public int type = 0x20;
    public double[] liveWeights = {20.5, 68.2, 70.0};
    public double weight = 70.0;
    public int resistance50 = 500;
    public int resistance500 = 450;
    public int battery = 80;
    /** Stored records: {seconds since 2000-01-01 (the protocol's epoch), weight in hundredths}. */
    public List<long[]> stored = new ArrayList<>();
    /** Hello flag bit 7: the scale already has a Wi-Fi network. */
    public boolean wifiSet = true;
    /** What the phone sent over Wi-Fi config. */
    public String ssid;
    public String key;
    /** Every packet the phone wrote. */
    public final List<byte[]> received = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattService batteryService = new BluetoothGattService(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic data = characteristic(service, "ffe1", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    private final BluetoothGattCharacteristic status = characteristic(service, "ffe2", BluetoothGattCharacteristic.PROPERTY_INDICATE);
    private final BluetoothGattCharacteristic write = characteristic(service, "ffe3", BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic level = characteristic(batteryService, "2a19", BluetoothGattCharacteristic.PROPERTY_READ);
    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private ByteArrayOutputStream chunks = new ByteArrayOutputStream();
    private int expected;
    private int count;

    public GattScale(String mac) {
        this.mac = mac;
        shadowOf(AdvertisingScale.adapter().getRemoteDevice(mac)).setGattConnectionInterceptor(this::accept);
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, String uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString("0000" + uuid + "-0000-1000-8000-00805f9b34fb"), properties, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return c;
    }

    private void accept(BluetoothGatt gatt) {
        this.gatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        phone = shadow.getGattCallback();
        shadow.setGattCallback(this);
        shadow.addDiscoverableService(service);
        shadow.addDiscoverableService(batteryService);
        shadow.allowCharacteristicNotification(data);
        shadow.allowCharacteristicNotification(status);
        level.setValue(new byte[]{(byte) battery});
        handler.post(() -> shadow.notifyConnection(mac));
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** A packet: code, length, then the bytes, then the byte-wrapped sum of all before it. */
    static byte[] packet(int code, int... bytes) {
        byte[] p = new byte[bytes.length + 3];
        p[0] = (byte) code;
        p[1] = (byte) p.length;
        for (int i = 0; i < bytes.length; i++) {
            p[i + 2] = (byte) bytes[i];
        }
        for (int i = 0; i < p.length - 1; i++) {
            p[p.length - 1] += p[i];
        }
        return p;
    }

    void send(byte[] value) {
        data.setValue(value);
        // Only the two-argument onCharacteristicChanged is called, so a phone callback that
        // overrides just the three-argument form added in Android 13, which receives the value
        // directly, sees no packets here, unlike the platform, which delivers notifications
        // through that form.
        phone.onCharacteristicChanged(gatt, data);
    }

    private void sendWeight(double kg, int flag) {
        int raw = (int) Math.round(kg * 100);
        send(packet(16, type, raw >> 8, raw, flag, resistance50 >> 8, resistance50, resistance500 >> 8, resistance500, 0));
    }

    private void hello() {
        // Byte 10: bit 0 weights in hundredths, bit 7 Wi-Fi set.
        send(packet(18, type, 0, 0, 0, 0, 0, 0, battery, 0x01 | (wifiSet ? 0x80 : 0), 0, 0, 0));
    }

    private void measure() {
        for (int i = 0; i < stored.size(); i++) {
            long[] r = stored.get(i);
            long t = r[0];
            int w = (int) r[1];
            send(packet(35, type, i + 1, stored.size(), (int) t, (int) (t >> 8), (int) (t >> 16), (int) (t >> 24),
                    w >> 8, w, resistance50 >> 8, resistance50, resistance500 >> 8, resistance500, 0));
        }
        long delay = 0;
        for (double live : liveWeights) {
            final double kg = live;
            handler.postDelayed(() -> sendWeight(kg, 0), delay += 500);
        }
        handler.postDelayed(() -> sendWeight(weight, 1), delay + 5000);
    }

    private void onWrite(byte[] p) {
        received.add(p);
        int code = p[0] & 0xff;
        switch (code) {
            case 0x20: // time sync
                measure();
                break;
            case 96: // Wi-Fi start
            case 100: // password header: chunk count
                chunks = new ByteArrayOutputStream();
                expected = p[2];
                count = 0;
                send(packet(code + 1, 1));
                break;
            case 98: // SSID chunk: index, then bytes
            case 102: // password chunk
                chunks.write(p, 3, p.length - 4);
                if (code == 98) {
                    ssid = chunks.toString();
                } else {
                    key = chunks.toString();
                }
                send(packet(code + 1, 1));
                if (code == 102 && ++count == expected) {
                    send(packet(104, 1)); // joined the network
                }
                break;
            case 105: // result echoed: the scale reaches its server
                send(packet(108, 1));
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        phone.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        phone.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        phone.onDescriptorWrite(gatt, descriptor, status);
        if (descriptor.getCharacteristic() == data) {
            handler.post(this::hello);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        phone.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        phone.onCharacteristicWrite(gatt, characteristic, status);
        final byte[] p = characteristic.getValue().clone();
        handler.post(() -> onWrite(p));
    }
}
