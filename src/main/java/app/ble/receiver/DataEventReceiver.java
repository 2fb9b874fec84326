/*
 * Converts scale data broadcasts into DataListener calls for one bound device and user. Real-time
 * measurements become MeasuredData, stored records become ScaleStoreData, and raw weight and
 * battery values are forwarded as they are. onReceive drops every broadcast until both a device
 * and a user are set, then dispatches on the action. Only real-time measurements are checked
 * against the bound device's MAC; the other three kinds are attributed to the bound device as they
 * arrive.
 */
package app.ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ble.util.BleLogger;
import ble.api.listener.DataListener;
import ble.api.BleDevice;
import ble.api.MeasuredData;
import ble.api.ScaleStoreData;
import ble.api.UserInfo;

import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据接收广播接收器，用于接收实时测量数据、实时体重、离线数据和电量的广播
 *
 */
public class DataEventReceiver extends BroadcastReceiver {

    private DataListener listener;
    private BleDevice device;
    private UserInfo user;

    public DataEventReceiver(BleDevice device, UserInfo user, DataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    public void setDevice(BleDevice device) {
        this.device = device;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        if (null == device) {
            BleLogger.logToFile(DataEventReceiver.class.getSimpleName(), "当前绑定的设备为null");
            return;
        }
        // The user is needed only to build MeasuredData, yet its absence blocks all four broadcast
        // types.
        if (null == user) {
            BleLogger.logToFile(DataEventReceiver.class.getSimpleName(), "当前绑定的用户为null");
            return;
        }
        String broadcastAction = intent.getAction();
        switch (broadcastAction) {
            case "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA":
                OnGetRealTimeData(intent);
                break;

            case "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT":
                OnGetRealTimeWeight(intent);
                break;

            case "com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA":
                OnGetStoreData(intent);
                break;

            case "com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA":
                OnGetBatteryData(intent);
                break;

            default:
                break;

        }
    }

    /**
     * 处理接收到实时测量数据的事件
     */
    private void OnGetRealTimeData(Intent intent) {
        ScaleMeasuredBean data = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA");
        String currentDeviceAddress = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
        // A null bean and a bean with no data both end here without a callback.
        BleScaleData scaleData = null == data ? null : data.getData();
        if (null == scaleData) {
            return;
        }
        if (null == currentDeviceAddress) {
            return;
        }
        // Data from another scale, told apart by MAC address, is logged and discarded, so only the
        // bound device's readings reach the listener.
        if (!device.getMac().equals(currentDeviceAddress)) {
            BleLogger.logToFile(DataEventReceiver.class.getSimpleName(), "获取数据的当前设备和传递绑定的设备不同:" + currentDeviceAddress + ";mCurDevice:" + device.getMac());
            return;
        }
        MeasuredData measuredData = new MeasuredData();
        measuredData.init(device, scaleData, user);
        if (null != listener) {
            listener.onMeasuredData(device, measuredData);
        }
    }

    /**
     * 处理接收到实时体重数据事件
     */
    private void OnGetRealTimeWeight(Intent intent) {
        // No device check is made here, and a missing extra is forwarded as 0.0.
        double weight = intent.getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0.0);
        if (null != listener) {
            listener.onRealTimeWeight(device, weight);
        }
    }


    /**
     * 处理接收到离线数据事件
     */
    private void OnGetStoreData(Intent intent) {
        List<ScaleMeasuredBean> measuredBeans = intent.getParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS");
        if (null == measuredBeans || measuredBeans.isEmpty()) {
            return;
        }
        List<ScaleStoreData> storeDatas = new ArrayList<>();
        for (ScaleMeasuredBean bean : measuredBeans) {
            // Null entries and entries without data are skipped. The list passed on can therefore
            // be shorter than the broadcast one, or empty if every entry is skipped.
            if (null == bean || null == bean.getData()) {
                continue;
            }
            ScaleStoreData storeData = new ScaleStoreData();
            storeData.init(bean.getData(), device);
            storeDatas.add(storeData);
        }
        if (null != listener) {
            listener.onStoreData(device, storeDatas);
        }
    }

    /**
     * 处理接收到设备电量数据事件
     */
    private void OnGetBatteryData(Intent intent) {
        // getIntExtra returns 0 when the extra is missing, so an absent value is dropped just like
        // a real zero reading.
        int battery = intent.getIntExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", 0);
        // do not return the battery data that was zero
        if (battery == 0) {
            return;
        }
        if (null != listener) {
            listener.onBatteryLevel(device, battery);
        }
    }

}
