/*
 * Parses the login server's JSON reply and updates LoginActivity from it. Result "0" shows a
 * failure toast and restores the login button. Result "1" copies name, height, birthday and gender
 * into the activity's userInfo and then calls openSettings. Any other result value leaves the
 * screen unchanged. Because it shows toasts and changes views, it has to run on the main thread.
 */
package com.dravanex.qnble.demo;

import android.widget.Button;
import android.widget.Toast;

import com.dravanex.health.demo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

class LoginResponseRunnable implements Runnable
{
    final LoginActivity activity;
    final String response;
    LoginResponseRunnable(LoginActivity activity,String response){
        this.activity=activity;
        this.response=response;
    }

    @Override
    public void run() {
        // A missing key or bad date lands in the catch, which shows the failure as result "0" does.
        try {
            JSONObject loginObj=new JSONObject(response);
            String result = loginObj.get("result").toString();

            // Result "0" and the catch reset the button text to 登录 here; "1" does in openSettings.
            if ("0".equals(result)) {
                Toast.makeText(activity.getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                Button loginBtn = activity.findViewById(R.id.bt_login);
                loginBtn.setText("登录");
            } else if("1".equals(result)) {
                // A JSON null value turns into the string "null" here, so these strings are
                // compared with "null" below to skip fields the server left empty.
                String height = loginObj.get("user_height").toString();
                String birthday = loginObj.get("user_birth").toString();
                activity.userInfo.setName(loginObj.get("user_name").toString());
                if(!height.equals("null")){
                    // Height must arrive as a JSON integer, because the raw value is cast to int.
                    // A string such as "170" would throw ClassCastException and end in the catch.
                    activity.userInfo.setHeight((int) loginObj.get("user_height"));
                }

                // The birthday must match yyyy-MM-dd, such as "1990-05-12". Any other shape makes
                // parse throw ParseException, which ends in the catch.
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                if(!birthday.equals("null")){
                    Date date=sdf.parse(loginObj.get("user_birth").toString());
                    activity.userInfo.setBirthday(date);
                }
                Object sex=loginObj.get("user_sex");
                String gender="";
                String sexText="";
                if(sex!=null) {
                    sexText = loginObj.get("user_sex").toString();
                }
                // Only the exact strings 男 and 女 map to male and female. Any other value,
                // including JSON null, leaves gender as the empty string.
                if("男".equals(sexText)){
                    gender="male";
                }else if("女".equals(sexText)){
                    gender="female";
                }
                activity.userInfo.setGender(gender);
                // userInfo is fully filled in before this call, so the settings step sees the
                // name, height, birthday and gender.
                activity.openSettings();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
            ((Button) activity.findViewById(R.id.bt_login)).setText("登录");
        }
    }

}
