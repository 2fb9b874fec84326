package com.dravanex.scale.measure.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.DeviceInfo;
import com.dravanex.scale.model.ScaleMeasuredBean;
import device.AdvertisingScale;
import device.GattScale;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ScaleBleServiceTest {

    @Test
    public void measuresOnStandInScale() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AdvertisingScale.adapter()).setEnabled(true);
        GattScale scale = new GattScale("AA:BB:CC:DD:EE:10");
        scale.stored.add(new long[]{System.currentTimeMillis() / 1000 - 946656000 - 3600, 6550});
        final List<String> events = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"com.dravanex.ble.BROADCAST_CONNECTION_STATE",
                "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT", "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA",
                "com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA", "com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.endsWith("CONNECTION_STATE")) {
                    events.add("state " + intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", -9));
                } else if (action.endsWith("WEIGHT")) {
                    events.add("weight " + intent.getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0));
                } else if (action.endsWith("REAL_TIME_DATA")) {
                    BleScaleData d = ((ScaleMeasuredBean) intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA")).getData();
                    events.add("data " + d.getWeight() + " " + d.getBmi() + " " + d.getBodyfat());
                } else if (action.endsWith("STORE_DATA")) {
                    List<ScaleMeasuredBean> list = intent.getParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS");
                    events.add("stored " + list.get(0).getData().getWeight());
                } else {
                    events.add("battery " + intent.getIntExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", 0));
                }
            }
        }, filter);

        DeviceInfo info = new DeviceInfo();
        info.setModel(scale.mac);
        info.setType(100);
        BleUser user = new BleUser();
        user.setHeight(175);
        user.setGender(1);
        user.setBirthday(new Date(90, 0, 1));
        ScaleBleService.start(app, info, user);
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ScaleBleService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // BMI 70 / 1.75² = 22.9; fat-free mass -10.678 + 0.652 * 175² / 500 + 0.262 * 70 + 0.015 * 500
        // = 55.1 kg, so body fat (70 - 55.1) / 70 = 21.3 %.
        assertEquals("[state 2, state 1, state 5, battery 80, stored 65.5, state 6, weight 20.5, weight 68.2, "
                + "weight 70.0, state 7, state 9, data 70.0 22.9 21.3]", events.toString());
    }
}
