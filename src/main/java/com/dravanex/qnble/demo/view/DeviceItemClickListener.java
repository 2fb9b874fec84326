/*
 * Connects to the blood pressure device the user taps by looking it up in the activity's dataList
 * and passing its address to the BLE manager.
 */
package com.dravanex.qnble.demo.view;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravanex.qnble.demo.ble.model.BloodResult;

/*链接血压仪*/ 
class DeviceItemClickListener implements BaseQuickAdapter.OnItemClickListener
{
	final BloodAvtivity activity;

	DeviceItemClickListener(BloodAvtivity activity)
	{
		super();
		this.activity = activity;
	}
	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position)
	{
		// The position indexes dataList directly, so the adapter must show this same list in the
		// same order.
		BloodResult data = activity.dataList.get(position);
		//连接点击的设备
		activity.bleManager.connect(data.getAddress());
	}
}
