/*
 * Checks that Robolectric loads this project's merged manifest and resources: exactly one activity
 * answers the launcher intent, and the package name and app name come from the built resources.
 */
package com.dravanex.qnble.demo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dravanex.health.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The project's own manifest and resources load: the launcher is the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void launcherIsLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Limiting the query to the app's own package keeps activities of other packages out of
        // the count of one.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        assertEquals("com.dravanex.qnble.demo.LoginActivity", found.get(0).activityInfo.name);
        assertEquals("com.dravanex.health.demo", app.getPackageName());
        assertEquals("Health Demo", app.getString(R.string.app_name));
    }
}
