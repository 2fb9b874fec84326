/*
 * Reads a JSON save response and reports the outcome in a long toast. A result of 0 means failure,
 * 1 means success and 2 means already saved.
 */
package com.dravanex.qnble.demo.view;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class SaveResultRunnable implements Runnable
{
	final BloodAvtivity activity;
	final String json;
	SaveResultRunnable(BloodAvtivity activity, String json)
	{
		this.activity = activity;
		this.json = json;
	}

	@Override
	public void run()
	{
			try {
				JSONObject jsonObj = new JSONObject(json);
				// A missing result key makes get throw JSONException. The value is compared as
				// text, so a number 1 and the string "1" both match.
				String code = jsonObj.get("result").toString();
				Log.v("code", code);
				Toast toast = null;
				if ("0".equals(code)) {
					toast = Toast.makeText(
							activity.getApplicationContext(), "保存失败", Toast.LENGTH_LONG);
				} else if ("1".equals(code)) {
					toast = Toast.makeText(
							activity.getApplicationContext(), "保存成功", Toast.LENGTH_LONG);
				} else if ("2".equals(code)) {
					toast = Toast.makeText(
							activity.getApplicationContext(), "已保存", Toast.LENGTH_LONG);
				}
				// Any other result code shows nothing. Parse errors are only printed.
				if (toast != null) {
					toast.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}


	}
