package com.dravanex.qnble.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.dravanex.health.demo.R;
import com.dravanex.qnble.demo.util.PermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** The QR screen: the stand-in camera's frame is decoded and handed back under "code". */
@RunWith(RobolectricTestRunner.class)
public class ScanQrActivityTest {

    @Before
    public void decodeOnMainThread() {
        // Runnable::run executes each task at once on the thread that submits it, leaving no
        // background pool to wait on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private ScanQrActivity scan(String text) throws Exception {
        QrCamera camera = new QrCamera(text);
        ScanQrActivity activity = Robolectric.buildActivity(ScanQrActivity.class).setup().get();
        // Advances the main looper two seconds so work the screen posted with a delay during setup
        // has run before a frame is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        camera.preview(activity.mZBarView);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void qrCodeFinishesWithItsText() throws Exception {
        ScanQrActivity activity = scan("SN-20240117-7731");
        ShadowActivity shadow = shadowOf(activity);
        // The screen asks for the camera permission itself, and the shadow records the request
        // under PermissionHelper's request code.
        assertEquals(PermissionHelper.REQUEST_CAMERA_CODE, shadow.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(activity.isFinishing());
        // A decoded code finishes the screen with result code 200, which differs from RESULT_OK.
        assertEquals(200, shadow.getResultCode());
        assertEquals("SN-20240117-7731", shadow.getResultIntent().getStringExtra("code"));
    }

    @Test
    public void frameWithoutCodeGivesNoResult() throws Exception {
        ScanQrActivity activity = scan(null);
        // With nothing decoded the screen stays open and its result stays at the default
        // RESULT_CANCELED.
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void backFinishesWithoutResult() throws Exception {
        ScanQrActivity activity = Robolectric.buildActivity(ScanQrActivity.class).setup().get();
        activity.findViewById(R.id.back_text).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Going back sets no result intent, unlike the decoded path.
        assertNull(shadowOf(activity).getResultIntent());
    }
}
