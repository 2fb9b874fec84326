/*
 * Checks that BleScanService runs one platform Bluetooth LE scan for however many scan ids have
 * asked for one. It also checks that the service drops and restores that scan as the adapter turns
 * off and on, and ends it when the platform reports a failure. Scans are counted as the callbacks
 * registered with Robolectric's shadow LE scanner. Failures are caught by a local broadcast
 * receiver that records each fail type in order. Every start, stop or state broadcast is followed
 * by idling the main looper before the count is checked.
 */
package com.dravanex.qnble.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ble.util.BluetoothUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleScanServiceTest {

    @Test
    public void scanIdsShareOnePlatformScanThatFollowsBluetoothAndEndsOnFailure() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothUtils.getBluetoothAdapter(app);
        // Bluetooth starts on so the first starts can yield a scan; turning it off later sets up
        // the last failure.
        shadowOf(adapter).setEnabled(true);
        final List<Integer> failures = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 would mark a failure broadcast that carries no type.
                failures.add(intent.getIntExtra("extra_scan_fail_type", -1));
            }
        };
        // Registered before any scan starts, so both failures the test provokes are recorded.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("action_scan_fail"));
        // The controller holds the created service so it can be destroyed at the end.
        ServiceController<BleScanService> service = Robolectric.buildService(BleScanService.class).create();
        // A filter that leaves the service data UUID unset (here: every criterion).
        ScanFilterProvider.getInstance().getFilters().add(new ScanFilterConfig());

        BleScanService.startScan(app, "a");
        BleScanService.startScan(app, "b");
        // Stopping "a" while "b" still wants a scan must leave the shared scan running: two starts
        // and one stop give one callback, not zero or two.
        BleScanService.stopScan(app, "a");
        idle();
        assertEquals(1, scans(adapter));
        // Bluetooth turning off must stop the scan even though "b" has not stopped.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        assertEquals(0, scans(adapter));
        // Turning Bluetooth on again must restart exactly one scan for "b".
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertEquals(1, scans(adapter));
        // The single registered callback reports failure code 6; the service must drop its scan
        // and broadcast that code.
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next().onScanFailed(6);
        idle();
        assertEquals(0, scans(adapter));

        shadowOf(adapter).setEnabled(false);
        BleScanService.startScan(app, "c");
        idle();
        // Order matters: 6 from the platform failure, then 1 from the start made while the adapter
        // was off.
        assertEquals("[6, 1]", failures.toString());
        service.destroy();
        // Unregistering keeps this receiver from collecting broadcasts after the test.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    /**
     * Each active platform scan leaves one callback with the shadow scanner, so this size is the
     * number of scans running.
     */
    private static int scans(BluetoothAdapter adapter) {
        return shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size();
    }

    /**
     * Runs everything queued on the main looper, where Robolectric delivers the broadcasts, before
     * the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
