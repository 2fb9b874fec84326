/*
 * Builds the settings screen from the intent SettingActivity.newIntent makes for a user and checks
 * that every field shows that user. It then changes height, birthday and gender through the picker
 * helper the register test uses, and checks that the edited user is what the blood-pressure button
 * hands on. Last, the login link must start the login screen and finish this one.
 */
package com.dravanex.qnble.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravanex.qnble.demo.model.UserInfo;
import com.dravanex.qnble.demo.util.DateUtil;
import com.dravanex.qnble.demo.view.BloodAvtivity;
import com.dravanex.qnble.demo.view.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The settings screen shows the user it is handed, changes it and hands it on. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void showsAndChangesTheHandedUser() throws Exception {
        UserInfo user = new UserInfo();
        user.setName("李四");
        user.setPhone("13700000000");
        user.setGender("male");
        user.setHeight(180);
        // A leap day, so that one step up in the year must clamp the day to the 28th, as the
        // assertion below shows.
        user.setBirthday(DateUtil.buildDate(2000, 2, 29));
        Intent intent = SettingActivity.newIntent(RuntimeEnvironment.getApplication(), user);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals("李四", settings.mUserNameEdt.getText().toString());
        assertEquals("13700000000", settings.mUserIdEdt.getText().toString());
        assertTrue(settings.mUserMaleRb.isChecked());
        assertEquals("180cm", settings.mUserHeightTv.getText().toString());
        assertEquals("2000年2月29日", settings.mUserBirthdayTv.getText().toString());

        settings.mUserHeightChange.performClick();
        // In the height picker the first column holds the height, so one step up adds a
        // centimetre: 180 becomes 181.
        LoginRegisterTest.pickOneUp();
        settings.mUserBirthdayChange.performClick();
        // In the date picker the first column is the year; the following year's February has 28
        // days, so the day falls from 29 to 28.
        LoginRegisterTest.pickOneUp();
        settings.mUserFemaleRb.performClick();
        assertEquals("181cm", settings.mUserHeightTv.getText().toString());
        assertEquals("2001年2月28日", settings.mUserBirthdayTv.getText().toString());

        settings.mBodyFat.performClick();
        settings.mPressuer.performClick();
        // Both buttons' screens are drained in start order; only the blood-pressure intent is
        // checked for its user extra.
        List<Intent> screens = LoginRegisterTest.started();
        assertEquals(ScanActivity.class.getName(), LoginRegisterTest.name(screens.get(0)));
        assertEquals(BloodAvtivity.class.getName(), LoginRegisterTest.name(screens.get(1)));
        // The handed user carries the edited values, not the ones the screen was opened with.
        UserInfo handed = screens.get(1).getParcelableExtra("user");
        assertEquals(181, handed.getHeight());
        assertEquals("female", handed.getGender());
        assertEquals("2001-02-28", DateUtil.formatDate(handed.getBirthday()));

        settings.toLogin.performClick();
        assertEquals(LoginActivity.class.getName(), LoginRegisterTest.name(LoginRegisterTest.started().get(0)));
        assertTrue(settings.isFinishing());
    }
}
