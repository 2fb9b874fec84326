/*
 * Reports the start of a device search, its failure, or its bonded and newly found devices.
 */
package com.dravanex.qnble.demo.ble.callback;

import com.dravanex.qnble.demo.ble.model.BloodResult;

import java.util.List;

/**
 * 搜索回调
 */
public interface DataCallback {
    void onStartDiscovery();

    void onSearchCompleted(List<BloodResult> bondedList, List<BloodResult> newList);

    void onSearchFailed(Exception e);
}
