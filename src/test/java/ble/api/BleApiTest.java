/*
 * Checks the BleApi behaviour that needs no Bluetooth exchange: the licence-guarded initSdk,
 * buildUser's validation rules and weight formatting. The app's own startup runs initSdk
 * asynchronously, so appInitDone polls the log before each test and keeps the first message logged
 * under the BaseApplication tag. The shared code field is written by the callbacks and reset to -1
 * before each call, so -1 afterwards means no callback fired. notReady clears BleApi.ready because
 * buildUserRules sets it and the singleton outlives each test.
 */
package ble.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ble.api.constant.BleErrorCode;
import ble.api.constant.UserGoal;
import ble.api.constant.UserShape;
import ble.api.listener.BleCallback;

/** BleApi's init at app start (behind the licence check), buildUser's rules and formatWeight. */
@RunWith(RobolectricTestRunner.class)
public class BleApiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private int code = -1;
    private String appInitMessage;
    private final BleCallback callback = (c, msg) -> code = c;

    /** Waits for BaseApplication's own initSdk at app start and gives the message it logged. */
    @Before
    public void appInitDone() throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds in all. If no line appears, get(0)
        // below fails the setup.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("BaseApplication").isEmpty(); i++) {
            Thread.sleep(50);
        }
        appInitMessage = ShadowLog.getLogsForTag("BaseApplication").get(0).msg;
    }

    @After
    public void notReady() {
        BleApi.ready = false;
    }

    private int init(String appId, String file) throws InterruptedException {
        // initSdk answers asynchronously, so the latch holds the helper until the callback fires.
        // The await fails the test if no answer comes within ten seconds.
        CountDownLatch done = new CountDownLatch(1);
        code = -1;
        BleApi.getInstance(app).initSdk(appId, file, (c, msg) -> {
            code = c;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return code;
    }

    @Test
    public void initStaysBehindTheLicenceCheck() throws Exception {
        // The app's own arguments: no first-data file is shipped.
        assertEquals("初始化文件" + BleErrorCode.ERROR_FIRST_DATA_FILE_URI.getMessage(),
                appInitMessage);
        assertFalse(BleApi.ready);
        // A file that is there but cannot be decrypted.
        File file = new File(app.getFilesDir(), "app.qn");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("{\"appId\":\"123456789\",\"version\":9,\"forceInit\":1}");
        }
        assertEquals(BleErrorCode.ERROR_INIT_FILE.getCode(), init("123456789", file.getPath()));
        assertFalse(BleApi.ready);
        // A null app id and a null file path each get their own code rather than ERROR_INIT_FILE.
        assertEquals(BleErrorCode.ERROR_INVALIDATE_APP_ID.getCode(), init(null, file.getPath()));
        assertEquals(BleErrorCode.ERROR_ILLEGAL_ARGUMENT.getCode(), init("123456789", null));
    }

    private static Date yearsAgo(int years) {
        // Counting back from today means a negative count gives a future date, which buildUser
        // refuses as a birthday.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTime();
    }

    private UserInfo user(String id, int height, String sex, Date birthday, int athleteType,
            UserShape shape, UserGoal goal, double clothes) {
        code = -1;
        return BleApi.getInstance(app).buildUser(id, height, sex, birthday, athleteType, shape,
                goal, clothes, callback);
    }

    private static int age(UserInfo user) {
        // Age is read from the birthday that the built UserInfo hands to the BLE user, which is
        // where the clamping shows.
        return ble.api.util.DateUtils.getAge(user.toBleUser(user).getBirthday());
    }

    private void refused(BleErrorCode expected, UserInfo user) {
        assertNull(user);
        assertEquals(expected.getCode(), code);
    }

    @Test
    public void buildUserRules() {
        // Not ready: refused with whatever lastError holds.
        assertNull(user("u1", 170, "male", yearsAgo(30), 0, UserShape.SHAPE_NONE,
                UserGoal.GOAL_NONE, 0));
        // With ready false, buildUser returns null and reports lastError, whose value depends on
        // earlier init attempts. Only a non-OK code is asserted for that reason.
        assertTrue(code != BleErrorCode.OK.getCode());
        BleApi.ready = true;
        UserInfo good = user("u1", 170, "female", yearsAgo(30), 1, UserShape.SHAPE_SLIM,
                UserGoal.GOAL_NONE, 0.5);
        // Still -1: a valid user brings no callback at all.
        assertEquals(-1, code);
        assertEquals(170, good.toBleUser(good).getHeight());
        // "female" maps to gender 0.
        assertEquals(0, good.toBleUser(good).getGender());
        assertEquals(30, age(good));
        // Ages are clamped to 3..80.
        assertEquals(3, age(user("u2", 100, "male", yearsAgo(1), 0,
                UserShape.SHAPE_NONE, UserGoal.GOAL_LOSE_FAT, 0)));
        assertEquals(80, age(user("u3", 160, "male", yearsAgo(95), 0,
                UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0)));

        // Each refusal changes one argument of an otherwise valid male user. The changes are: a
        // null id, a null shape, and heights 39 and 241, while 100 and 170 pass. Then gender
        // spelled with a capital, a birthday a year ahead, athlete type 2, a strong shape with the
        // gain-muscle goal, and a negative clothes weight.
        refused(BleErrorCode.ERROR_USER_ID_EMPTY, user(null, 170, "male", yearsAgo(30), 0,
                UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0));
        refused(BleErrorCode.ERROR_ILLEGAL_ARGUMENT, user("u1", 170, "male", yearsAgo(30), 0,
                null, UserGoal.GOAL_NONE, 0));
        refused(BleErrorCode.ERROR_USER_HEIGHT, user("u1", 39, "male", yearsAgo(30), 0,
                UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0));
        refused(BleErrorCode.ERROR_USER_HEIGHT, user("u1", 241, "male", yearsAgo(30), 0,
                UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0));
        refused(BleErrorCode.ERROR_USER_GENDER, user("u1", 170, "Male", yearsAgo(30), 0,
                UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0));
        refused(BleErrorCode.ERROR_USER_BIRTHDAY, user("u1", 170, "male", yearsAgo(-1), 0,
                UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0));
        refused(BleErrorCode.ERROR_USER_ATHLETE_TYPE, user("u1", 170, "male", yearsAgo(30), 2,
                UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0));
        refused(BleErrorCode.ERROR_USER_SHAPE_GOAL_TYPE, user("u1", 170, "male", yearsAgo(30), 0,
                UserShape.SHAPE_STRONG, UserGoal.GOAL_GAIN_MUSCLE, 0));
        refused(BleErrorCode.ERROR_ILLEGAL_ARGUMENT, user("u1", 170, "male", yearsAgo(30), 0,
                UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, -0.1));
    }

    @Test
    public void formatWeightInEachUnit() {
        BleApi api = BleApi.getInstance(app);
        // Units 0 to 3, each to one decimal. Kilograms give 70.0. Pounds give 70 × 2.2046 = 154.3.
        // The 斤 unit counts two per kilogram, giving 140.0. Stone gives 70 / 6.35 = 11.0.
        assertEquals("70.0kg", api.formatWeight(70, 0));
        assertEquals("154.3lb", api.formatWeight(70, 1));
        assertEquals("140.0斤", api.formatWeight(70, 2));
        assertEquals("11.0st", api.formatWeight(70, 3));
    }
}
