/*
 * Handles a scale's data callbacks for ConnectActivity. Live weight goes to the weight TextView,
 * and battery level is logged and shown as a toast. Each full measurement, whether live or rebuilt
 * from stored records, is passed to updateData, set as currentData and appended to dataList.
 */
package com.dravanex.qnble.demo.view;

import android.util.Log;
import android.widget.Toast;

import java.util.List;

import ble.api.listener.DataListener;
import ble.api.BleDevice;
import ble.api.model.IndicatorData;
import ble.api.MeasuredData;
import ble.api.ScaleStoreData;

class MeasureDataListener implements DataListener {
    final ConnectActivity activity;

    MeasureDataListener(ConnectActivity connectActivity) {
        this.activity = connectActivity;
    }

    @Override
    public void onRealTimeWeight(BleDevice bleDevice, double weight) {
        Log.d("ConnectActivity", "体重是:" + weight);
        // Uses the activity's formatWeight, the same formatting that IndicatorAdapter applies to
        // weight-type rows.
        activity.mWeightTv.setText(activity.formatWeight(weight));
    }

    @Override
    public void onBatteryLevel(BleDevice bleDevice, int level) {
        String message = "收到电池电量百分比:" + level;
        Log.d("ConnectActivity", message);
        // A level of -1 is logged but no toast is shown.
        if (level != -1) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMeasuredData(BleDevice bleDevice, MeasuredData measuredData) {
        Log.d("ConnectActivity", "收到测量数据");
        // updateData runs before currentData is replaced, so the previous measurement is still in
        // currentData while the views update.
        activity.updateData(measuredData);
        // Indicator 4 is only logged here. It is already part of the measurement passed to
        // updateData.
        IndicatorData indicatorData = measuredData.getIndicator(4);
        if (indicatorData != null) {
            Log.d("ConnectActivity", "收到皮下脂肪数据:" + indicatorData.getValue());
        }
        activity.currentData = measuredData;
        // dataList keeps every measurement received, live and stored, in arrival order. It also
        // holds duplicates.
        activity.dataList.add(measuredData);
        Log.d("ConnectActivity", "加密hmac为:" + measuredData.getHmac());
    }

    @Override
    public void onStoreData(BleDevice bleDevice, List<ScaleStoreData> storeDataList) {
        Log.d("ConnectActivity", "收到存储数据");
        // A null or empty list is only logged. Only the first stored record is used and any others
        // are dropped.
        if (storeDataList != null && storeDataList.size() > 0) {
            ScaleStoreData scaleStoreData = storeDataList.get(0);
            Log.d("ConnectActivity", "收到存储数据:" + scaleStoreData.getWeight());
            // The activity's user is attached to the stored record before generateMeasuredData is
            // called on it.
            scaleStoreData.setUser(activity.getBleUser());
            MeasuredData measuredData = scaleStoreData.generateMeasuredData();
            activity.updateData(measuredData);
            activity.currentData = measuredData;
            activity.dataList.add(measuredData);
        }
    }
}
