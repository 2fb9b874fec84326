/*
 * Applies coded messages to the blood pressure activity's views, so each callback only has to post
 * a code and a text. It shares the activity's resultBuilder and measureState. Progress accumulates
 * through code 1 until code 2 sets it to 100, and code 3 replaces the collected text. Codes
 * outside 0 to 5 are ignored.
 */
package com.dravanex.qnble.demo.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.dravanex.health.demo.R;

class BloodMessageHandler extends Handler
{
	final BloodAvtivity activity;
	BloodMessageHandler(BloodAvtivity activity)
	{
		super();
		this.activity = activity;
		
	}
/*接收消息，此消息分为0-5类型*/
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// Every message must carry a non-null obj, because toString is called before the code is
		// checked. This includes code 5, which carries the field array.
		String text = msg.obj.toString();//获取消息携带的信息
		//当msg.what=4，则表示收到了已连接的消息
		switch (msg.what)
		{
			case 1:
				activity.resultBuilder.append(text + " \n");
				activity.contextText.setText(activity.resultBuilder.toString());
				//进度条+4
				activity.measureState += 4;
				activity.progressBar.setProgress(activity.measureState);
				break;
			case 0:
				activity.statusText.setText(text);
				break;
			case 2:
				//进度条完成
				activity.measureState = 100;
				activity.progressBar.setProgress(activity.measureState);
				break;
			case 3:
				activity.statusText.setText("接收完成！");
				// Clears the lines collected by code 1, so only the final result remains on
				// screen.
				activity.resultBuilder.delete(0, activity.resultBuilder.length());
				activity.resultBuilder.append(text);
				//处理接收的报文
				activity.contextText.setText(activity.resultBuilder.toString());
				break;
			case 4: 
				activity.statusText.setText(text);
				activity.measureLayout.setVisibility(View.VISIBLE);
				activity.deviceListLayout.setVisibility(View.GONE);
				break;
			// The values themselves were already set by the data listener; this only reveals their
			// rows.
			case 5: 
				//显示血压和脉搏结果行
				LinearLayout systolic_pressure = activity.findViewById(R.id.sys_line);
				LinearLayout diastolic_pressure = activity.findViewById(R.id.dia_line);
				LinearLayout pulse = activity.findViewById(R.id.pulse_line);
				systolic_pressure.setVisibility(View.VISIBLE);
				diastolic_pressure.setVisibility(View.VISIBLE);
				pulse.setVisibility(View.VISIBLE);
				break;
		}
	}
}
