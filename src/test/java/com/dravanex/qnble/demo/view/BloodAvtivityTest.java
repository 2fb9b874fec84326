package com.dravanex.qnble.demo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravanex.health.demo.R;
import com.dravanex.qnble.demo.LoginRegisterTest;
import com.dravanex.qnble.demo.ble.BloodPressureMeter;
import com.dravanex.qnble.demo.model.UserInfo;
import com.dravanex.qnble.demo.server.StandInServer;
import com.dravanex.qnble.demo.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BloodAvtivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The last three arguments come back below as the systolic, diastolic and pulse readings, 128,
     * 82 and 71.
     */
    private final BloodPressureMeter meter = new BloodPressureMeter("BP-01", "00:11:22:33:44:55", 128, 82, 71);
    private StandInServer server;
    private ActivityController<BloodAvtivity> controller;
    private BloodAvtivity activity;

    @Before
    public void open() throws Exception {
        server = StandInServer.startAndPoint();
        UserInfo user = new UserInfo();
        user.setPhone("13800000000");
        user.setGender("male");
        user.setHeight(172);
        user.setBirthday(new Date(0));
        // The user's phone and birthday given here are what the upload must carry.
        controller = Robolectric.buildActivity(BloodAvtivity.class, BloodAvtivity.createIntent(app, user)).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        // The screen is destroyed before the server stops, so its own cleanup still runs against a
        // live server.
        controller.destroy();
        server.stop();
    }

    @Test
    public void searchConnectMeasureSaveAndClose() throws Exception {
        View row = search();
        assertEquals("BP-01", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // -58 is the strength search() passes to answerDiscovery.
        assertEquals("Rssi: -58", ((TextView) row.findViewById(R.id.rssi)).getText().toString());
        row.performClick();
        // measure() is called straight after the click; the wait below absorbs the connection and
        // the reading, which happen on other threads.
        meter.measure();
        final TextView sys = activity.findViewById(R.id.sys);
        StandInServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return sys.length() > 0;
            }
        });
        assertEquals("128mmhg", sys.getText().toString());
        assertEquals("82mmhg", ((TextView) activity.findViewById(R.id.dia)).getText().toString());
        assertEquals("71次/分", ((TextView) activity.findViewById(R.id.pulse)).getText().toString());
        // A finished reading leaves the progress bar full.
        assertEquals(100, activity.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pulse_line).getVisibility());

        activity.findViewById(R.id.blood_save).performClick();
        StandInServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return "保存成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Only the first recorded upload is read; its fields are keyed user_tel, SYS, DIA and
        // Pulse.
        Map<String, String> upload = server.uploads.iterator().next();
        assertEquals("13800000000 128 82 71", upload.get("user_tel") + " " + upload.get("SYS")
                + " " + upload.get("DIA") + " " + upload.get("Pulse"));
        // The birthday is sent in DateUtil's format, so the expected value is built with the same
        // call rather than written out.
        assertEquals(DateUtil.formatDate(new Date(0)), upload.get("user_birth"));

        activity.findViewById(R.id.btn_close).performClick();
        // Closing hides the reading rows, shows the device list again, and leaves the meter's
        // socket reading as not connected.
        assertEquals(View.GONE, activity.findViewById(R.id.sys_line).getVisibility());
        assertEquals(View.VISIBLE, activity.deviceListLayout.getVisibility());
        assertFalse(meter.device.createRfcommSocketToServiceRecord(UUID.randomUUID()).isConnected());
        activity.findViewById(R.id.to_set).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveBeforeAReadingShowsUnfinished() throws Exception {
        // With no reading yet the save click must not upload; the toast reports the measurement as
        // unfinished.
        activity.findViewById(R.id.blood_save).performClick();
        StandInServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return "测量未完成".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The thread the button started then ends.
        LoginRegisterTest.awaitThreadsOutOf("checkAndUpload");
    }

    @Test
    public void unreachableMeterFailsToConnect() throws Exception {
        View row = search();
        // Closing the socket before the row click makes the meter unreachable, so the connection
        // attempt fails and the status shows the failure text.
        meter.device.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
        row.performClick();
        final TextView status = activity.findViewById(R.id.status);
        StandInServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return "连接失败！".equals(status.getText().toString());
            }
        });
    }

    private View search() {
        activity.findViewById(R.id.btn_search).performClick();
        // Runs what the search click posted to the main looper before the status text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The manager's search status is not overwritten by the button's own.
        assertEquals("正在搜索设备..", activity.statusText.getText().toString());
        // The idle after the answer lets the list bind the new row before the rows are counted.
        meter.answerDiscovery(app, (short) -58);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.blue_rv);
        // Exactly one row: the meter must be listed once, and child 0 is that row's view.
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }
}
