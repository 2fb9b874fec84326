package com.dravanex.qnble.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.dravanex.health.demo.R;
import com.dravanex.qnble.demo.ble.manager.BleManager;
import com.dravanex.qnble.demo.model.UserInfo;
import com.dravanex.qnble.demo.picker.BaseDataPickerDialog;
import com.dravanex.qnble.demo.server.StandInServer;
import com.dravanex.qnble.demo.view.AgreementActivity;
import com.dravanex.qnble.demo.view.PrivacyActivity;

import ble.util.ServerSetting;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Login, register, privacy and agreement screens as the app opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    /**
     * Replaced in every setUp; its users map and requests list record what the screens sent during
     * one test only.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // startAndPoint also points the app's server setting at this server, so every screen built
        // later in the test talks to it.
        server = StandInServer.startAndPoint();
    }

    @After
    public void tearDown() {
        server.stop();
        // The login screen starts the meter manager, a singleton that outlives this test's app.
        BleManager.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    static String toast() {
        // A toast built with its own TextView as the view is read from that view; any other toast
        // falls back to the text the shadow recorded for it.
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && toast.getView() instanceof TextView
                ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits until no thread runs the given method: a worker thread a button started has ended. */
    public static void awaitThreadsOutOf(final String method) throws Exception {
        StandInServer.await(() -> {
            // Every live thread's whole stack is searched, so a frame anywhere below the top
            // counts; matching is by method name alone, so a same-named method in any class also
            // holds the wait.
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    if (frame.getMethodName().equals(method)) {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    /** The screens started since the last call, oldest first (permission requests left out). */
    static List<Intent> started() {
        List<Intent> screens = new ArrayList<>();
        // Robolectric hands back the newest started activity first, so inserting each at index 0
        // yields oldest-first order; draining the queue means the next call sees only screens
        // started after this one.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Intents without a component, as the permission requests are, are dropped here.
            if (i.getComponent() != null) {
                screens.add(0, i);
            }
        }
        return screens;
    }

    static String name(Intent intent) {
        // Throws for an intent without a component; started() never returns one.
        return intent.getComponent().getClassName();
    }

    /**
     * Butter Knife's debounce is one static switch, turned on again by a posted task; a test that
     * ended before that task ran leaves it off for the tests after it.
     */
    public static void allowDebouncedClicks() throws Exception {
        // The field isn't reachable from this package, so reflection opens it; passing null as the
        // target sets the static value for every listener.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Confirms the latest picker dialog after one step up in its first column. */
    static void pickOneUp() throws Exception {
        // The click that opened the dialog may have switched the debounce off until its posted
        // task runs, which would swallow the confirm click below.
        allowDebouncedClicks();
        BaseDataPickerDialog dialog = (BaseDataPickerDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.np__increment).performClick();
        dialog.findViewById(R.id.confirmBtn).performClick();
        // Runs what the confirm click posted to the main looper, including the debounce's
        // re-enable task, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RegisterActivity fillRegister(String phone) throws Exception {
        // setup() takes the screen through create, start, resume and visible, so its views are
        // laid out and take clicks.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.mUserNameEdt.setText("张三");
        register.mUserIdEdt.setText(phone);
        register.mUserFemaleRb.performClick();
        register.mUserHeightChange.performClick();
        // One step up for height and one for birthday; the two asserts below pin the values they
        // land on.
        pickOneUp();
        register.mUserBirthdayChange.performClick();
        pickOneUp();
        assertEquals("173cm", register.mUserHeightTv.getText().toString());
        assertEquals("1991年1月1日", register.mUserBirthdayTv.getText().toString());
        return register;
    }

    @Test
    public void registerThenLoginOpensSettingsWithTheUser() throws Exception {
        final RegisterActivity register = fillRegister("13800000001");
        register.mRegister.performClick();
        StandInServer.await(() -> "注册成功".equals(toast()));
        // The success path opens settings; started() empties the queue so the later login check
        // sees only what login and the second form start.
        assertEquals(SettingActivity.class.getName(), name(started().get(0)));
        // The server stores the birthday as yyyy-MM-dd, not in the display form the screen shows.
        assertEquals("1991-01-01", server.users.get("13800000001").get("user_birth"));

        fillRegister("13800000001").mRegister.performClick();
        // Registering the same phone a second time gets the server's already-registered reply, and
        // no second user is stored under that key.
        StandInServer.await(() -> "该号码已被注册".equals(toast()));

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.lUserTel.setText("13800000001");
        login.findViewById(R.id.bt_login).performClick();
        // The button's label returning to its idle text is the sign that the login request has
        // finished off the main thread.
        StandInServer.await(() -> "登录".equals(((TextView) login.findViewById(R.id.bt_login)).getText().toString()));
        List<Intent> screens = started();
        // Taking the last screen started tolerates any earlier ones still queued, such as from the
        // second register form.
        assertEquals(SettingActivity.class.getName(), name(screens.get(screens.size() - 1)));
        // The user travels as a parcelable extra named user; the checks below confirm every field
        // registered above survives the login.
        UserInfo user = screens.get(screens.size() - 1).getParcelableExtra("user");
        assertEquals("张三", user.getName());
        assertEquals("13800000001", user.getPhone());
        assertEquals("female", user.getGender());
        assertEquals(173, user.getHeight());
        assertEquals("1991-01-01", new java.text.SimpleDateFormat("yyyy-MM-dd").format(user.getBirthday()));
        assertEquals("登录", ((TextView) login.findViewById(R.id.bt_login)).getText().toString());
    }

    @Test
    public void loginOfUnknownPhoneFails() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.lUserTel.setText("13900000000");
        login.findViewById(R.id.bt_login).performClick();
        StandInServer.await(() -> "登录失败".equals(toast()));
        assertEquals("登录", ((TextView) login.findViewById(R.id.bt_login)).getText().toString());
        assertEquals(0, started().size());

        // A server error (404: no such path) fails on the screen too, and goes on to settings.
        ShadowToast.reset();
        System.setProperty(ServerSetting.PROPERTY, server.origin() + "/none");
        login.findViewById(R.id.bt_login).performClick();
        StandInServer.await(() -> "登录".equals(((TextView) login.findViewById(R.id.bt_login)).getText().toString()));
        assertEquals("登录失败", toast());
        assertEquals(SettingActivity.class.getName(), name(started().get(0)));
        // Waits until the login worker has left requestLogin, so its thread can't reach the next
        // test's server or toasts.
        awaitThreadsOutOf("requestLogin");
    }

    @Test
    public void validationToasts() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each pair is an input and the toast it must produce: an empty field, then a number too
        // short to pass the format check.
        String[][] tels = {{"", "电话号码不可以为空"}, {"12345", "输入格式错误"}};
        for (String[] tel : tels) {
            login.lUserTel.setText(tel[0]);
            login.findViewById(R.id.bt_login).performClick();
            assertEquals(tel[1], toast());
        }
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The register form checks its fields in a fixed order, one toast per click: name, phone,
        // phone format, gender, height, birthday; each step fills only the field the last toast
        // asked for.
        register.mRegister.performClick();
        assertEquals("请输入姓名", toast());
        register.mUserNameEdt.setText("张三");
        register.mRegister.performClick();
        assertEquals("请输入电话号", toast());
        register.mUserIdEdt.setText("1380000");
        register.mRegister.performClick();
        assertEquals("请输入正确电话号", toast());
        register.mUserIdEdt.setText("13800000002");
        register.mRegister.performClick();
        assertEquals("请选择性别", toast());
        register.mUserMaleRb.performClick();
        register.mRegister.performClick();
        assertEquals("请输入身高", toast());
        register.mUserHeightChange.performClick();
        pickOneUp();
        register.mRegister.performClick();
        assertEquals("请输入出生日期", toast());
        // None of the rejected forms sent a request, so all of this validation happens before any
        // network call.
        assertEquals(0, server.requests.size());
    }

    @Test
    public void privacyAndAgreementOpenAndClose() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.privacy).performClick();
        login.findViewById(R.id.agreement).performClick();
        login.findViewById(R.id.bt_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.privacy).performClick();
        // The four clicks above in start order; index 2, the register screen, is checked by name
        // only and not opened in the loop.
        Class<?>[] expected = {PrivacyActivity.class, AgreementActivity.class, RegisterActivity.class, PrivacyActivity.class};
        List<Intent> screens = started();
        assertEquals(expected.length, screens.size());
        for (int i = 0; i < expected.length; i++) {
            Intent intent = screens.get(i);
            assertEquals(expected[i].getName(), name(intent));
            if (i != 2) {
                // Each privacy or agreement screen is built from the very intent the click sent,
                // and its to_login button must finish it.
                Activity screen = Robolectric.buildActivity(expected[i].asSubclass(Activity.class), intent).setup().get();
                screen.findViewById(R.id.to_login).performClick();
                assertTrue(screen.isFinishing());
            }
        }
    }
}
