/*
 * Runs on one shared instance, kept per process and cleared by release. start registers the search
 * broadcasts, and startScan begins discovery, whose results are delivered when it finishes.
 * connect closes any previous socket, then connects and reads on a new thread, splitting the
 * stream into frames. Each frame is posted to the main thread, and onFrame routes it by command
 * byte. Because the socket field is swapped to null before closing, a disconnect the app asked for
 * is not reported as a lost connection.
 */
package com.dravanex.qnble.demo.ble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.dravanex.qnble.demo.ble.callback.ConnectCallback;
import com.dravanex.qnble.demo.ble.callback.ConnectListener;
import com.dravanex.qnble.demo.ble.callback.DataCallback;
import com.dravanex.qnble.demo.ble.callback.ErrorCallback;
import com.dravanex.qnble.demo.ble.model.BloodResult;
import com.dravanex.qnble.demo.codec.hex.HexCodec;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 血压计蓝牙管理器: searches with the phone's Bluetooth discovery, connects to the meter over an
 * RFCOMM (serial port profile) socket and reads its frames. A frame runs from 0x01 to 0x04; its
 * command 0x11 carries the cuff pressure while measuring, 0x12 the result (systolic, diastolic,
 * pulse). Callbacks are raised on the main thread.
 */
public class BleManager {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Compared with frame[1], the byte after the header; every other value counts as a measuring
     * frame.
     */
    private static final int CMD_RESULT = 0x12;
    /**
     * Created by getInstance and cleared by release.
     */
    private static BleManager instance;

    private final Context context;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Grows with each found device until reset; a device reported twice appears twice.
     */
    private final List<BloodResult> foundList = new ArrayList<>();
    private DataCallback dataCallback;
    private ConnectListener connectListener;
    private ErrorCallback errorCallback;
    private ConnectCallback connectCallback;
    /**
     * Written by the reading thread and by the main thread; the reading thread compares it with
     * its own socket to tell a requested close from a lost link.
     */
    private volatile BluetoothSocket socket;
    /**
     * Stops start from registering the receiver twice and release from unregistering one that was
     * never registered.
     */
    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only ACTION_FOUND and ACTION_DISCOVERY_FINISHED, so the else branch
            // means discovery has finished.
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The signal strength is Short.MIN_VALUE when the broadcast carries none.
                foundList.add(new BloodResult(device.getName(), device.getAddress(),
                        intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE)));
            } else if (dataCallback != null) {
                List<BloodResult> bondedList = new ArrayList<>();
                for (BluetoothDevice device : adapter.getBondedDevices())
                    bondedList.add(new BloodResult(device.getName(), device.getAddress(), 0));
                // A copy is passed, so devices found later do not change the list the callback
                // got.
                dataCallback.onSearchCompleted(bondedList, new ArrayList<>(foundList));
            }
        }
    };

    private BleManager(Context context) {
        this.context = context;
    }

    public static synchronized BleManager getInstance(Context context) {
        if (instance == null)
            instance = new BleManager(context.getApplicationContext());
        return instance;
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setConnectCallback(ConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    /**
     * 注册搜索广播
     */
    public void start() {
        if (started)
            return;
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);
        started = true;
    }

    public void startScan() {
        // startDiscovery returns false when discovery cannot begin; the outcome is posted, so the
        // callback always runs after startScan returns.
        final boolean discovering = adapter != null && adapter.startDiscovery();
        post(new Runnable() {
            @Override
            public void run() {
                if (dataCallback == null)
                    return;
                if (discovering)
                    dataCallback.onStartDiscovery();
                else
                    dataCallback.onSearchFailed(new IOException("discovery not started"));
            }
        });
    }

    /**
     * 清空搜索结果
     *
     * @param disconnect also drops the connection
     */
    public void reset(boolean disconnect) {
        foundList.clear();
        if (disconnect)
            disconnect();
    }

    public void connect(final String address) {
        // Closing the old socket first makes its reading thread fail; since the field is already
        // null, that failure is not reported.
        disconnect();
        if (connectListener != null)
            connectListener.onConnectStart();
        // Discovery still running would slow the connection, so it is stopped first.
        adapter.cancelDiscovery();
        // connect and read block, so they run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connectAndRead(address);
            }
        }).start();
    }

    private void connectAndRead(final String address) {
        post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null)
                    connectListener.onConnecting();
            }
        });
        BluetoothSocket s;
        try {
            s = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
            // Published before the blocking connect, so disconnect can close the socket while it
            // is still connecting.
            socket = s;
            s.connect();
        } catch (IOException e) {
            socket = null;
            post(new Runnable() {
                @Override
                public void run() {
                    if (connectListener != null)
                        connectListener.onConnectFailed();
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null)
                    connectListener.onConnectSuccess(address);
            }
        });
        try {
            InputStream in = s.getInputStream();
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            int count = 0;
            int b;
            while ((b = in.read()) != -1) {
                // A header byte drops everything gathered so far, so stray bytes before a frame
                // are discarded; a footer byte ends the frame.
                if (b == HexCodec.HEADER_PREFIX[0])
                    frame.reset();
                frame.write(b);
                if (b == HexCodec.FOOTER_PREFIX[0]) {
                    // The bytes are copied before posting, so the next reset cannot change them.
                    // count numbers the frames of this connection: the first frame is 1, the
                    // second 2.
                    final byte[] bytes = frame.toByteArray();
                    final int lineCount = ++count;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onFrame(bytes, lineCount);
                        }
                    });
                }
            }
            // The end of the stream is turned into an exception, so it takes the same path as a
            // read error.
            throw new EOFException("meter closed the stream");
        } catch (final IOException e) {
            // Reports only when this socket is still the current one; after disconnect or a new
            // connect, the field no longer matches.
            if (socket == s) {
                socket = null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (connectCallback != null)
                            connectCallback.onConnectionLost(e);
                    }
                });
            }
        }
    }

    private void onFrame(byte[] frame, int lineCount) {
        if (connectCallback == null)
            return;
        String hex = HexCodec.bytesToHex(frame);
        // Every frame whose command is not the result goes to onDataReceived with its running
        // count.
        if (frame[1] != CMD_RESULT) {
            connectCallback.onDataReceived(hex, lineCount);
            return;
        }
        // A result frame raises three callbacks in this order, all with the same hex string.
        connectCallback.onDetectDataFinish();
        connectCallback.onResultReceived(hex);
        connectCallback.onRawDataReceived(hex);
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void disconnect() {
        // Clearing the field before closing lets the reading thread see that the close was
        // requested.
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放: disconnects, stops listening and drops the callbacks and the shared instance.
     */
    public void release() {
        disconnect();
        // Unregistering a receiver that is not registered throws, hence the check.
        if (started)
            context.unregisterReceiver(receiver);
        started = false;
        dataCallback = null;
        connectListener = null;
        errorCallback = null;
        connectCallback = null;
        // Locks the same class monitor as the static synchronized getInstance, so clearing the
        // instance cannot interleave with creating it.
        synchronized (BleManager.class) {
            if (instance == this)
                instance = null;
        }
    }
}
