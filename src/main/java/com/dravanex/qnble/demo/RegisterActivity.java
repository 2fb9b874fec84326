/*
 * Registration screen: it collects name, phone, gender, height and birthday, checks them, and
 * posts them to the server as a form. Gender comes from the radio group callback. Height and
 * birthday are package-visible fields that stay at 0 and null until set from outside this class,
 * and the check rejects those defaults. userInfo is filled only after the check passes, and only
 * then does onClick start a background thread. The response body goes to RegisterResponseRunnable
 * on the UI thread.
 */
package com.dravanex.qnble.demo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravanex.health.demo.R;
import com.dravanex.qnble.demo.model.UserInfo;
import com.dravanex.qnble.demo.picker.BaseDataPickerDialog;
import com.dravanex.qnble.demo.picker.DatePickerDialog;
import com.dravanex.qnble.demo.picker.HeightPickerDialog;
import com.dravanex.qnble.demo.util.DateUtil;
import com.dravanex.qnble.demo.util.ToastUtil;

import ble.util.ServerSetting;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

public class RegisterActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    @BindView(R.id.user_id_edt)
    EditText mUserIdEdt;
    @BindView(R.id.user_name_tv)
    EditText mUserNameEdt;
    @BindView(R.id.user_male_rb)
    RadioButton mUserMaleRb;
    @BindView(R.id.user_female_rb)
    RadioButton mUserFemaleRb;
    @BindView(R.id.user_height_tv)
    TextView mUserHeightTv;
    @BindView(R.id.user_birthday_tv)
    TextView mUserBirthdayTv;
    @BindView(R.id.user_height_arrow)
    TextView mUserHeightArrow;
    @BindView(R.id.user_height_change)
    RelativeLayout mUserHeightChange;
    @BindView(R.id.user_birthday_arrow)
    TextView mUserBirthdayArrow;
    @BindView(R.id.user_birthday_change)
    RelativeLayout mUserBirthdayChange;
    @BindView(R.id.user_gender_grp)
    RadioGroup mUserGenderGrp;
    @BindView(R.id.to_login)
    TextView toLogin;
    @BindView(R.id.bt_register)
    Button mRegister;

    /**
     * Created in initViews and filled only by a passing hasInputError, so goToSettings and the
     * submission see checked data.
     */
    private UserInfo userInfo;

    /**
     * Holds "male" or "female" from onCheckedChanged; stays null until a radio button is chosen.
     */
    private String gender;
    int height;

    Date birthday = null;

    private void showMessage(final String response){
        RegisterActivity.this.runOnUiThread(new RegisterResponseRunnable(this, response));
    }

    /**
     * Checks in a fixed order and reports only the first problem: name, phone present, phone
     * format, gender, height, birthday. On failure it shows a toast and returns true; on success
     * it copies every value into userInfo and returns false.
     */
    private boolean hasInputError() {
        String toast = null;
        String userId = mUserIdEdt.getText().toString().trim();
        String userName = mUserNameEdt.getText().toString().trim();
        if (userName.isEmpty()) {
            toast = "请输入姓名";
        } else if (userId.isEmpty()) {
            toast = "请输入电话号";
         } else if (!userId.matches("[1][3456789]\\d{9}")) {
             toast = "请输入正确电话号";
        } else if (mUserGenderGrp.getCheckedRadioButtonId() == View.NO_ID) {
            toast = "请选择性别";
         }else if (height == 0) {
               toast = "请输入身高";
        } else if (birthday==null){
                   toast = "请输入出生日期";
       } else {
            userInfo.setName(userName);
            userInfo.setPhone(userId);
            userInfo.setHeight(height);
            userInfo.setGender(gender);
            userInfo.setBirthday(birthday);
            return false;
        }
        ToastUtil.showToast(this, toast);
        return true;
    }

   /**
    * Must follow a passing hasInputError: getGender() is called outside the try, so a null gender
    * would throw uncaught. The local gender hides the field and holds the label sent to the
    * server; any value other than male or female sends an empty label. Does blocking network I/O,
    * so it belongs off the main thread.
    */
   final void submitRegistration() {
       String gender = "";
       if(userInfo.getGender().equals("male")){
           gender="男";
       }else if(userInfo.getGender().equals("female")){
           gender="女";
       }
       try {
           URL postUrl = ServerSetting.url(
                   "http://medical-api.example/medical/medicalMgr/bloodFatInfo.do");
           // Five form fields, each value URL-encoded as UTF-8: a height of 172 becomes
           // user_height=172 and the label 男 becomes %E7%94%B7. The birthday is first formatted by
           // DateUtil.formatDate.
           String content="user_tel"+"="+URLEncoder.encode(userInfo.getPhone(),"utf-8")+"&user_birth"+"="+URLEncoder.encode(DateUtil.formatDate(userInfo.getBirthday()),"utf-8")+"&user_name"+"="+URLEncoder.encode(userInfo.getName(),"utf-8")+"&user_sex"+"="+URLEncoder.encode(gender,"utf-8")+"&user_height"+"="+URLEncoder.encode(Integer.toString(userInfo.getHeight()),"utf-8");
           Log.v("content",content);
           // 打开连接
           HttpURLConnection connection = (HttpURLConnection) postUrl
                   .openConnection();
           // 连接超时
           connection.setConnectTimeout(5000);
           // 打开输出，默认为false
           connection.setDoOutput(true);
           // 设置请求方式，默认为GET
           connection.setRequestMethod("POST");
           // 设置请求头
           connection.setRequestProperty("User-Agent", "Fiddler");
           // 设置使用标准编码格式编码参数的名-值对
           connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
           // 在对各种参数配置完成后，通过调用connect方法建立TCP连接，
           // 但是并未真正获取数据
           // connection.connect()方法不必显式调用，当调用
           // connection.getOutputStream()时内部也会自动调用connect()
           // 调用HttpURLConnection对象的getOutputStream()方法构建输出流对象
           try (OutputStream os = connection.getOutputStream()) {
               // 使用输出流向服务器写入数据
               os.write(content.getBytes());
           }

           // Only status 200 is read and shown; any other status produces no message at all.
           if(connection.getResponseCode() == HttpURLConnection.HTTP_OK ){
               InputStream inputStream = connection.getInputStream();
               BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
               String line;
               StringBuffer buffer = new StringBuffer();
               // readLine strips line endings, so lines are joined with no separator.
               while ((line = br.readLine()) != null){
                   buffer.append(line);
               }
               br.close();
               showMessage(buffer.toString());
           }
           connection.disconnect();

       }catch (Exception e){
           // Network and encoding failures are only printed; this path gives the user no feedback.
           e.printStackTrace();
       }
    }

    /**
     * userInfo must exist before any listener can run, so it is created first.
     */
    private void initViews() {
        userInfo = new UserInfo();

        TextView privacyTv = findViewById(R.id.privacy);
        privacyTv.setOnClickListener(new OpenPrivacyFromRegisterListener(this));

        TextView agreementTv = findViewById(R.id.agreement);
        agreementTv.setOnClickListener(new OpenAgreementFromRegisterListener(this));
    }

    private void bindListeners() {
        mUserGenderGrp.setOnCheckedChangeListener(this);
        mUserHeightChange.setOnClickListener(this);
        mUserBirthdayChange.setOnClickListener(this);
        toLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
    }

    final void goToSettings() {
        startActivity(SettingActivity.newIntent(RegisterActivity.this,userInfo));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.user_male_rb:
                gender = "male";
                break;
            case R.id.user_female_rb:
                gender = "female";
                break;
        }
    }

    /**
     * The two picker cases leave builder set and fall out of the switch to build and show the
     * dialog. Every other case returns early, so builder is always assigned when it is used.
     */
    @Override
    public void onClick(View v) {
      BaseDataPickerDialog.Builder<?> builder;
        switch (v.getId()) {
            case R.id.user_birthday_change:
                DatePickerDialog.DatePickerBuilder datePickerBuilder = new DatePickerDialog.DatePickerBuilder();
                builder = datePickerBuilder;
                datePickerBuilder.setListener(new RegisterBirthdayListener(this));
                datePickerBuilder.setStartYear(1990);
                datePickerBuilder.setStartMonth(1);
                datePickerBuilder.setStartDay(1);
                builder.setContext(this);
                builder.setThemeColor(getResources().getColor(R.color.themeColor_0fbfef));
                break;
            case R.id.user_height_change:
                HeightPickerDialog.HeightPickerBuilder heightPickerBuilder = new HeightPickerDialog.HeightPickerBuilder();
                builder = heightPickerBuilder;
                heightPickerBuilder.setListener(new RegisterHeightListener(this));
                heightPickerBuilder.setDefaultHeight(172);
                heightPickerBuilder.setMaxHeight(240);
                heightPickerBuilder.setMinHeight(40);
                builder.setThemeColor(getResources().getColor(R.color.themeColor_0fbfef));
                builder.setContext(this);
                break;
            case R.id.to_login:
                startActivity(LoginActivity.newIntent(RegisterActivity.this));
                // finish() removes this screen, so pressing back from login does not return here.
                finish();
                return;
            case R.id.bt_register:
                if (hasInputError()) {
                    return;
                }
                // Validation and its toasts have already run on the main thread. The runnable gets
                // this activity and runs on a new thread, off the main thread.
                new Thread(new RegisterSubmitRunnable(this)).start();
                return;
            default:
                return;
        }
        builder.build().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        // bind must come before bindListeners, which uses the bound views and would throw on nulls
        // otherwise.
        ButterKnife.bind(this);
        initViews();
        bindListeners();
    }
}
