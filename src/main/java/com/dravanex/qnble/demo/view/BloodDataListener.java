/*
 * Passes measurement data from the BLE layer to the blood pressure activity. Progress lines, final
 * result, finish and disconnect become coded messages. Raw packets are parsed here for the
 * systolic, diastolic and pulse readings.
 */
package com.dravanex.qnble.demo.view;

import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.dravanex.health.demo.R;
import com.dravanex.qnble.demo.ble.callback.ConnectCallback;

class BloodDataListener implements ConnectCallback
{
	final BloodAvtivity activity;

	BloodDataListener(BloodAvtivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onDetectDataFinish()
	{
		activity.sendMessage(2, "接收完成！");
		Log.i("blue", "receive message is onDetectDataFinish");
	}

	@Override
	public void onResultReceived(String result)
	{
		// Code 3 replaces the accumulated text with this final result.
		activity.sendMessage(3, result);
	}

	@Override
	public void onDataReceived(String raw, int lineCount)
	{
		// Code 1 appends the line and advances the progress bar by 4.
		activity.sendMessage(1, raw);
	}

	@Override
	public void onConnectionLost(Exception e)
	{
		activity.sendMessage(0, "连接断开");
		Log.i("blue", "receive message is onConnectionLost ! ");
	}
	@Override
	public void onRawDataReceived(String raw)
	{
		// Expects space-separated hexadecimal tokens; a token that is not hex makes
		// Integer.valueOf throw NumberFormatException.
		String[] fields = raw.split(" ");
		//将十六进制数值转换为十进制
		for(int i=0;i<fields.length;i++){
			fields[i] = "" +Integer.valueOf(fields[i], 16);
		}
		//根据收到的数据设置文本显示
		int len = fields.length;
		// The readings are taken from the end, so there must be at least four fields, and the last
		// is never used. For example, "00 78 50 48 00" becomes 0 120 80 72 0, giving systolic 120,
		// diastolic 80 and pulse 72.
		activity.sysValue = fields[len-4];
		activity.diaValue = fields[len-3];
		activity.pulseValue = fields[len-2];
		
		// The decimal fields go out as what 5, which makes the three result rows visible.
		Message msg = activity.handler.obtainMessage();
		msg.what = 5;
		msg.obj = fields;
		activity.handler.sendMessage(msg);
		TextView systolic_pressure = activity.findViewById(R.id.sys);
		systolic_pressure.setText(fields[len-4] + "mmhg");
		TextView diastolic_pressure = activity.findViewById(R.id.dia);
		diastolic_pressure.setText(fields[len-3] + "mmhg");
		TextView pulse = activity.findViewById(R.id.pulse);
		pulse.setText(fields[len-2] + "次/分");
	}
}
