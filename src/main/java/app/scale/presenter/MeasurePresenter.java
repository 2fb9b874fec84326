/*
 * Publishes scale events to the rest of the app as local broadcasts for one device address. Each
 * send method builds an Intent with its own action and extras and posts it through
 * LocalBroadcastManager. Only receivers registered with LocalBroadcastManager in this process see
 * these broadcasts. The address set at construction can be replaced with setDeviceAddress, and
 * every later broadcast carries the new one except sendError, which sends no address.
 */
package app.scale.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import ble.util.BleLogger;

import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.ArrayList;
import java.util.List;

public class MeasurePresenter {
    private String deviceAddress;
    private Context context;

    public MeasurePresenter(String address, Context context) {
        this.deviceAddress = address;
        this.context = context;
    }

    public void sendWeight(double weight, double leftWeight) {
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        // A live weight always reports connection state 1, alongside the weight and the left
        // weight.
        intent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 1);
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", weight);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT_LEFT", leftWeight);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Logs each state change before broadcasting it with the device address.
     */
    public void sendConnectionState(int state) {
        BleLogger.debug("MeasurePresenter", "onMeasureStateChange--newState:" + state);
        Intent intent = new Intent("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        intent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", state);
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void sendRealTimeData(ScaleMeasuredBean scaleData) {
        // Zero-weight results are dropped before generate() is called, and a null from generate()
        // also sends nothing.
        if (scaleData.getData().getWeight() == 0.0d) {
            BleLogger.debug("过滤掉为0的那些体重数据");
            return;
        }
        scaleData = scaleData.generate();
        if (scaleData == null) {
            return;
        }
        // The broadcast carries the object that generate() returned, not the one passed in.
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA", scaleData);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void sendBattery(int battery) {
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", battery);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void sendError(String error, int code) {
        Intent intent = new Intent("com.dravanex.ble.BROADCAST_ERROR");
        intent.putExtra("com.dravanex.ble.EXTRA_ERROR_MESSAGE", error);
        intent.putExtra("com.dravanex.ble.EXTRA_ERROR_CODE", code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void sendStoreData(List<ScaleMeasuredBean> dataList) {
        // A null or empty list sends nothing.
        if (dataList != null && !dataList.isEmpty()) {
            BleLogger.debug("MeasurePresenter", "BROADCAST_GET_STORE_DATA--onGetStoreData:" + dataList.size());
            Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA");
            intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
            // The list must be an ArrayList at runtime, or this cast throws ClassCastException.
            intent.putParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS", (ArrayList<? extends Parcelable>) dataList);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
