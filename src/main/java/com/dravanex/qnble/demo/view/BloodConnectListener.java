/*
 * Turns BLE connection events into status messages for the blood pressure activity and logs each
 * one under the tag blue. Start, failure and in-progress events use code 0, the plain status
 * update in BloodMessageHandler's switch.
 */
package com.dravanex.qnble.demo.view;

import android.util.Log;

import com.dravanex.qnble.demo.ble.callback.ConnectListener;

class BloodConnectListener implements ConnectListener
{
	final BloodAvtivity activity;

	BloodConnectListener(BloodAvtivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onConnectStart()
	{
		activity.sendMessage(0, "开始连接");
		Log.i("blue", "onConnectStart");
	}

	@Override
	public void onConnectFailed()
	{
		activity.sendMessage(0, "连接失败！");
		Log.i("blue", "onConnectFailed");
	}

	@Override
	public void onConnectSuccess(String mac)
	{
		// Code 4 also switches the screen from the device list to the measurement layout, with the
		// MAC appended to the status text.
		activity.sendMessage(4, "连接成功 MAC: " + mac);
		Log.i("blue", "onConectSuccess");
	}

	@Override
	public void onConnecting()
	{
		activity.sendMessage(0, "正在连接..");
		Log.i("blue", "onConnectting");
	}
}
