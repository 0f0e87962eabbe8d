/*
 * Robolectric test that starts the app from the launch intent its manifest declares, checks that
 * the launcher activity sets exactly one content view, and prints a description of that view. It
 * then runs the main looper for up to five seconds to see whether the activity starts another one.
 * If it does, the test starts that one too and prints its content. The test does not fail when
 * nothing follows.
 */
package com.server.auditor.ssh.client;

import static com.server.auditor.ssh.client.navigation.ScreenTestUtils.describe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way its host does: the manifest's launcher activity, under Robolectric, and prints what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherActivityStartsAndShowsItsLayout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity is declared as launcher, and the
        // next assert turns that into a clear failure.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names a launcher activity", launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        // setup() drives the activity through create, start and resume, so its layout is inflated
        // before it is inspected.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        System.out.println("Started " + launcher.getSimpleName() + ", showing:\n" + describe(content.getChildAt(0)));

        // The splash screen moves on when its background task ends (or after 5 s).
        Intent next = null;
        for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Idling the main looper runs posted main-thread work before checking for a started
            // activity, and the 20 ms sleep gives background threads time between polls.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        if (next != null) {
            Activity main = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Then " + main.getClass().getSimpleName() + ", showing:\n"
                    + describe(main.findViewById(android.R.id.content)));
        }
    }
}
