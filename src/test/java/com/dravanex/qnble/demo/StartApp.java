/*
 * Runs the app's launcher screen once under Robolectric and prints a readable outline of it
 * instead of asserting anything. The launcher activity is resolved from the manifest rather than
 * named in code, so the run follows whatever the manifest declares; it is then built with the
 * launcher intent and its view tree is walked. print visits views depth first in child order,
 * skips invisible or gone subtrees, and prints every TextView, buttons and edit fields included,
 * that has text or an edit-field hint.
 */
package com.dravanex.qnble.demo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravanex.qnble.demo.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): under Robolectric, the application starts, the stand-in server
 * starts and the server setting points at it, the launcher screen named by the manifest opens,
 * and the texts it shows are printed.
 * Not part of the test suite (its name matches no Surefire pattern); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.startAndPoint();
        System.out.println("Stand-in server: " + server.origin());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // get(0) throws if no launcher activity is declared; ManifestTest checks that there is
        // exactly one.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        System.out.println("Screen: " + type.getName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Returning here also skips the whole subtree, so children of a hidden layout are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Only edit fields add a hint, shown in brackets after the text.
            String hint = view instanceof EditText && text.getHint() != null
                    ? " (" + text.getHint() + ")" : "";
            if (text.getText().length() > 0 || !hint.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText() + hint);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent is passed down unchanged, so the output is a flat list in tree order
                // rather than an indented tree.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
