package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for a body-fat scale that advertises (no real scale is at hand). It builds its
 * advertisement from its own fields and hands it to the scan callbacks that the phone's Bluetooth
 * (Robolectric's ShadowBluetoothLeScanner) holds.
 * A GATT scale (types 100, 130) sends flags, its name, one 16-bit service UUID and manufacturer
 * data (company id, then model, discoverable flag, Wi-Fi mark at byte 11). A broadcast scale
 * (types 120, 121) sends 31 bytes: flags, the name "QN-S3", then manufacturer data whose bytes
 * carry the reading (record offsets 20 flags, 21-22 weight, 23-24 impedance, 25 status,
 * 26 battery, 27-28 model, 29-30 sequence).
 */
public class AdvertisingScale {
    public String mac;
    public String name = "QN-Scale";
    public int companyId = 0xFFFF;
    /** Internal model, 4 hex digits. */
    public String model = "0001";
    public UUID serviceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public boolean wifi;
    public boolean hidden;
    public int rssi = -60;

    public boolean broadcast;
    /** A broadcast scale that takes the unit from the phone (type 121). */
    public boolean takesUnit;
    public double weight;
    public boolean stable;
    public int signalType = 1;
    public int status;
    public int battery = 90;
    public int impedance;
    public int sequence;

    public AdvertisingScale(String mac) {
        this.mac = mac;
    }

    public byte[] advertisement() {
        ArrayList<Byte> out = new ArrayList<>();
        add(out, 2, 0x01, 0x06);
        byte[] nameBytes = (broadcast ? "QN-S3" : name).getBytes();
        out.add((byte) (nameBytes.length + 1));
        out.add((byte) 0x09);
        for (byte b : nameBytes) {
            out.add(b);
        }
        int m = Integer.parseInt(model, 16);
        if (broadcast) {
            int w = (int) Math.round(weight * 100);
            int flags = (stable ? 1 : 0) | (signalType << 1) | (takesUnit ? 0x80 : 0);
            // Weight goes in hundredths, low byte first: 62.5 kg gives 6250 = 0x186A, bytes 6A 18.
            add(out, 20, 0xFF, companyId, companyId >> 8, 0, 0, 0, 0, 0, 0, flags, w, w >> 8,
                    impedance, impedance >> 8, status, battery, m, m >> 8, sequence >> 8, sequence);
        } else {
            // For the fff0 UUID the top 32 bits are 0x0000fff0, written low byte first as F0 FF.
            long uuid16 = serviceUuid.getMostSignificantBits() >>> 32;
            add(out, 3, 0x03, (int) uuid16, (int) (uuid16 >> 8));
            add(out, 15, 0xFF, companyId, companyId >> 8, m >> 8, m, 0, hidden ? 1 : 0,
                    0, 0, 0, 0, 0, 0, 0, wifi ? 48 : 0);
        }
        byte[] bytes = new byte[out.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = out.get(i);
        }
        return bytes;
    }

    private static void add(ArrayList<Byte> out, int... values) {
        for (int v : values) {
            out.add((byte) v);
        }
    }

    /**
     * Sends one advertisement to every scan the phone has running; returns how many got it.
     */
    public int advertise(Context context) {
        BluetoothAdapter adapter = adapter(context);
        ScanResult result = new ScanResult(adapter.getRemoteDevice(mac),
                ScanRecord.parseFromBytes(advertisement()), rssi, System.nanoTime());
        int count = 0;
        // Every registered callback gets the result, and any scan filters the app set are not
        // applied, unlike Android, which reports only matching devices.
        for (ScanCallback callback : Shadows.shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            count++;
        }
        return count;
    }

    /** The phone's Bluetooth adapter. */
    public static BluetoothAdapter adapter(Context context) {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public static BluetoothAdapter adapter() {
        return adapter(RuntimeEnvironment.getApplication());
    }
}
