/*
 * Handles device search events for the blood pressure activity. It posts status text through code
 * 0 and, when the search completes, refills the device list that taps on the screen connect to.
 */
package com.dravanex.qnble.demo.view;

import android.util.Log;
import android.view.View;

import com.dravanex.qnble.demo.ble.model.BloodResult;
import com.dravanex.qnble.demo.ble.callback.DataCallback;

import java.util.List;

class BloodSearchListener implements DataCallback
{
	final BloodAvtivity activity;

	BloodSearchListener(BloodAvtivity activity)
	{
		super();
		this.activity = activity;
	}

	//搜不到设备
	@Override
	public void onSearchFailed(Exception e)
	{
		activity.sendMessage(0, "搜索失败");
	}

	//搜索完成
	@Override
	public void onSearchCompleted(List<BloodResult> bondedList, List<BloodResult> newList)
	{
		Log.d("MainActivity", "SearchCompleted: bondedList" + bondedList.toString());
		Log.d("MainActivity", "SearchCompleted: newList" + newList.toString());
		activity.sendMessage(0, "搜索完成,点击列表进行连接！");
		// Clearing first stops entries from an earlier search piling up. Only newList is shown;
		// bonded devices are logged but not added.
		activity.dataList.clear();
		activity.dataList.addAll(newList);
		// The adapter must be told the list changed, or taps could index entries that differ from
		// what is displayed.
		activity.adapter.notifyDataSetChanged();
		activity.measureLayout.setVisibility(View.GONE);
		activity.deviceListLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStartDiscovery()
	{
		activity.sendMessage(0, "正在搜索设备..");
		Log.d("MainActivity", "onStartDiscovery()");
	}
}
