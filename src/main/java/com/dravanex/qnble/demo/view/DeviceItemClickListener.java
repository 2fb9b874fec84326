package com.dravanex.qnble.demo.view;

import android.view.View;

import com.dravanex.qnble.demo.blood.model.BloodResult;

/*链接血压仪*/ 
class DeviceItemClickListener implements c.a.a.a.a.f.a_2
{
	final BloodAvtivity activity;

	DeviceItemClickListener(BloodAvtivity activity)
	{
		super();
		this.activity = activity;
	}
	@Override
	public void a(c.a.a.a.a.f adapter, View view, int position)
	{
		// The clicked position indexes dataList directly, so it must follow the row order shown.
		BloodResult data = activity.dataList.get(position);
		//连接点击的设备
		activity.bleManager.connect(data.getAddress());
	}
}
