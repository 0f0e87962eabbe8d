/*
 * Starts the splash activity with the first-launch flag removed and checks that it shows the app
 * name and stores false under is_app_launched_first_time. It then checks that the splash opens the
 * main screen with FLAG_ACTIVITY_CLEAR_TOP while finishing itself. Because that hand-over follows
 * background work, the test polls with ScreenTestUtils.waitUntil instead of reading the intent
 * right after setup.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start screen shows its layout, stores the first-launch flag and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void showsLayoutStoresFlagAndOpensMainScreen() throws Exception {
        SharedPreferences preferences = AppServices.getInstance().getPreferences();
        // With the key removed, the read below starts from its default of true, so reading false
        // proves the splash wrote it.
        preferences.edit().remove("is_app_launched_first_time").commit();

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertTrue(ScreenTestUtils.describe(splash.findViewById(android.R.id.content))
                .contains(splash.getString(R.string.app_name)));
        assertFalse(preferences.getBoolean("is_app_launched_first_time", true));

        // A one-element array lets the lambda keep the intent it found, since
        // getNextStartedActivity removes it from the queue and a second call would return null.
        Intent[] next = new Intent[1];
        // The background task ends at once, so the main screen opens well before the 5 s fallback.
        ScreenTestUtils.waitUntil("the main screen to open",
                () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 4000);
        assertNotNull(next[0]);
        assertEquals(SshNavigationDrawerActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The splash closes itself once it has handed over to the main screen.
        assertTrue(splash.isFinishing());
    }
}
