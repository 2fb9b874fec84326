/*
 * Settings screen for one UserInfo received through the intent's "user" extra. showUser fills the
 * views, and the radio group writes gender into the user at once. The pickers change the height
 * and birthday fields, which currentUser copies back into the user before it is passed to the
 * body-fat or blood-pressure screen. Choosing login opens that screen and closes this one.
 */
package com.dravanex.qnble.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.dravanex.qnble.demo.view.BloodAvtivity;
import com.dravanex.qnble.demo.view.ScanActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * 设置页：显示登录或注册交来的用户，可改身高、生日和性别，再进入体脂秤或血压计页面
 */
public class SettingActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    public static Intent newIntent(Context context, UserInfo userInfo) {
        // The extra key must match the one onCreate reads.
        return new Intent(context, SettingActivity.class).putExtra("user", userInfo);
    }

    @BindView(R.id.user_id_edt)
    TextView mUserIdEdt;
    @BindView(R.id.user_name_tv)
    TextView mUserNameEdt;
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
    @BindView(R.id.btn_body_fat)
    Button mBodyFat;
    @BindView(R.id.btn_blood_pressuer)
    Button mPressuer;
    @BindView(R.id.to_login)
    TextView toLogin;

    private UserInfo userInfo;

    /**
     * 0 means not set; showUser and the height picker test height > 0.
     */
    int height;

    /**
     * May be null when the user has none.
     */
    Date birthday;

    private void showUser() {
        mUserIdEdt.setText(userInfo.getPhone());
        mUserNameEdt.setText(userInfo.getName());
        // Any other gender, or null, leaves both buttons unchecked.
        if ("male".equals(userInfo.getGender())) {
            mUserMaleRb.setChecked(true);
        } else if ("female".equals(userInfo.getGender())) {
            mUserFemaleRb.setChecked(true);
        }
        height = userInfo.getHeight();
        // A height of 0 or less leaves the label as the layout set it.
        if (height > 0) {
            mUserHeightTv.setText(height + "cm");
        }
        birthday = userInfo.getBirthday();
        mUserBirthdayTv.setText(DateUtil.formatDateLocalized(birthday, this));
    }

    private void bindListeners() {
        mUserGenderGrp.setOnCheckedChangeListener(this);
        mUserHeightChange.setOnClickListener(this);
        mUserBirthdayChange.setOnClickListener(this);
        mBodyFat.setOnClickListener(this);
        mPressuer.setOnClickListener(this);
        toLogin.setOnClickListener(this);
    }

    /**
     * 改过的身高和生日写回用户
     */
    private UserInfo currentUser() {
        // Unlike gender, height and birthday live in fields until this runs, so they must be
        // copied back before the user leaves this screen.
        userInfo.setHeight(height);
        userInfo.setBirthday(birthday);
        return userInfo;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.user_male_rb:
                userInfo.setGender("male");
                break;
            case R.id.user_female_rb:
                userInfo.setGender("female");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Assigned only by the two picker cases; every other case returns before it is used.
        BaseDataPickerDialog.Builder<?> builder;
        switch (v.getId()) {
            case R.id.user_birthday_change:
                DatePickerDialog.DatePickerBuilder datePickerBuilder = new DatePickerDialog.DatePickerBuilder();
                builder = datePickerBuilder;
                datePickerBuilder.setListener(new SettingBirthdayListener(this));
                if (birthday != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(birthday);
                    datePickerBuilder.setStartYear(calendar.get(Calendar.YEAR));
                    // Calendar.MONTH counts from 0, so March gives 2 and the picker gets 3.
                    datePickerBuilder.setStartMonth(calendar.get(Calendar.MONTH) + 1);
                    datePickerBuilder.setStartDay(calendar.get(Calendar.DAY_OF_MONTH));
                }
                break;
            case R.id.user_height_change:
                HeightPickerDialog.HeightPickerBuilder heightPickerBuilder = new HeightPickerDialog.HeightPickerBuilder();
                builder = heightPickerBuilder;
                heightPickerBuilder.setListener(new SettingHeightListener(this));
                // Opens at 172 when no height is set, within 40 to 240.
                heightPickerBuilder.setDefaultHeight(height > 0 ? height : 172);
                heightPickerBuilder.setMaxHeight(240);
                heightPickerBuilder.setMinHeight(40);
                break;
            case R.id.btn_body_fat:
                // currentUser changes and passes the same UserInfo object that this screen keeps.
                startActivity(ScanActivity.createIntent(this, currentUser()));
                return;
            case R.id.btn_blood_pressuer:
                startActivity(BloodAvtivity.createIntent(this, currentUser()));
                return;
            case R.id.to_login:
                startActivity(LoginActivity.newIntent(this));
                // Finishing keeps the back button from returning to this screen after login.
                finish();
                return;
            default:
                return;
        }
        // Setup shared by both pickers, done after the switch picked the builder.
        builder.setContext(this);
        builder.setThemeColor(getResources().getColor(R.color.themeColor_0fbfef));
        builder.build().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // Without the extra, an empty user is used, with height 0 and birthday null.
        userInfo = getIntent().getParcelableExtra("user");
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        showUser();
        bindListeners();
    }
}
