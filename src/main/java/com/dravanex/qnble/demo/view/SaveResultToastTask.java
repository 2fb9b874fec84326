/*
 * Parses a save response JSON string and shows a long toast for its "result" value. Results "0",
 * "1" and "2" each have their own text, and any other value shows nothing.
 */
package com.dravanex.qnble.demo.view;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class SaveResultToastTask implements Runnable {
    final ConnectActivity activity;
    final String json;

    SaveResultToastTask(ConnectActivity connectActivity, String json) {
        this.activity = connectActivity;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            // get throws a JSONException when "result" is missing, which the catch below handles.
            // The value is turned into a string so that a number and a string compare the same.
            // For example, {"result":1} and {"result":"1"} both give "1".
            String result = new JSONObject(this.json).get("result").toString();
            Log.v("code", result);
            Toast toast;
            if ("0".equals(result)) {
                toast = Toast.makeText(this.activity.getApplicationContext(), "保存失败", Toast.LENGTH_LONG);
            } else if ("1".equals(result)) {
                toast = Toast.makeText(this.activity.getApplicationContext(), "保存成功", Toast.LENGTH_LONG);
            } else if ("2".equals(result)) {
                toast = Toast.makeText(this.activity.getApplicationContext(), "已保存", Toast.LENGTH_LONG);
            } else {
                // An unknown result returns before show(), so no toast appears.
                return;
            }
            toast.show();
        } catch (JSONException e) {
            // Malformed JSON or a missing key only prints a stack trace, and no toast is shown.
            e.printStackTrace();
        }
    }
}
