package com.dravanex.qnble.demo.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Stand-in for the blood-pressure meter: a classic Bluetooth device (Robolectric's adapter and
 * device shadows) that a running discovery finds and that, once its RFCOMM socket is connected,
 * sends a measurement through the socket's stream: cuff-pressure frames, then the result frame
 * with its own readings. Frames run from 0x01 to 0x04 (command 0x11 00 measuring, 0x12 00 result).
 */
public class BloodPressureMeter {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final BluetoothDevice device;
    private final int systolic;
    private final int diastolic;
    private final int pulse;

    public BloodPressureMeter(String name, String address, int systolic, int diastolic, int pulse) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.pulse = pulse;
    }

    /** Answers a running discovery: the meter is found, then the discovery ends. */
    public void answerDiscovery(Context context, short rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isDiscovering())
            return;
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, rssi));
        adapter.cancelDiscovery();
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    /** Waits for the phone to connect the meter's RFCOMM socket, then measures. */
    public void measure() throws IOException, InterruptedException {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        // Polls up to 500 times 10 ms, about 5 s, for the app's connect.
        for (int i = 0; i < 500 && !socket.isConnected(); i++)
            Thread.sleep(10);
        if (!socket.isConnected())
            throw new IOException("not connected");
        // Bytes written here reach the phone socket's input stream through the shadow, as if the
        // meter had sent them.
        OutputStream out = shadowOf(socket).getInputStreamFeeder();
        // For example, systolic 120 gives pressures 20 to 140, thirteen frames, before the result
        // frame.
        for (int pressure = 20; pressure < systolic + 30; pressure += 10)
            out.write(new byte[]{0x01, 0x11, 0x00, (byte) pressure, 0x04});
        out.write(new byte[]{0x01, 0x12, 0x00, (byte) systolic, (byte) diastolic, (byte) pulse, 0x04});
        out.flush();
    }
}
