/*
 * Reads the flag field of the registration server's JSON reply. The flag 注册成功 shows a toast and
 * calls goToSettings. The flag 该号码已被注册 only shows that message. Any other flag, or JSON that
 * cannot be parsed, shows a generic failure toast. It shows toasts, so it must run on the main
 * thread.
 */
package com.dravanex.qnble.demo;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseRunnable implements Runnable
{
    final RegisterActivity activity;
    final String response;

    RegisterResponseRunnable(RegisterActivity activity,String response){
        this.activity=activity;
        this.response=response;
    }

    @Override
    public void run() {
        JSONObject replyObj= null;
        try {
            replyObj = new JSONObject(response);
            // get throws JSONException when flag is missing, which lands in the catch below.
            String result=replyObj.get("flag").toString();
            Log.v("code",result);
            Toast toast;
            // Flags are matched as exact strings, so any other wording falls into the generic
            // failure branch.
            if("注册成功".equals(result)) {
                toast = Toast.makeText(activity.getApplicationContext(), "注册成功", Toast.LENGTH_LONG);
                toast.show();
                activity.goToSettings();
            }else if("该号码已被注册".equals(result)){
                toast = Toast.makeText(activity.getApplicationContext(), "该号码已被注册", Toast.LENGTH_LONG);
                toast.show();
            }else{
                toast = Toast.makeText(activity.getApplicationContext(), "注册失败", Toast.LENGTH_LONG);
                toast.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), "注册失败", Toast.LENGTH_LONG).show();
        }
    }
}
