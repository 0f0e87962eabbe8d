/*
 * Tests the main screen's notifications panel, fed from a JSON array stored under
 * PrefsNotificationRepository.NOTIFICATIONS_KEY, along with its team creation entry and the
 * app-lock value it writes to secure storage. setUp clears the notifications and expired-screen
 * keys, so each test starts with no notifications and no redirect. Loading is not finished right
 * after setup. The tests first check the loading and refreshing indicators, then move the main
 * looper clock forward four seconds with idleFor, and only then check the rows, the empty state
 * and the refresh button.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.pincode.PinCodeValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * The main screen, its notifications list (read from the preferences)
 * and its entry to the team invite.
 */
@RunWith(RobolectricTestRunner.class)
public class SshNavigationDrawerActivityTest {

    /**
     * Two notifications with timestamps in seconds; the second also carries an action field that
     * the row checks do not look at.
     */
    private static final String TWO_NOTIFICATIONS = "["
            + "{\"id\": 1, \"title\": \"Welcome\", \"message\": \"Thanks for installing\", \"timestamp\": 1700000000},"
            + "{\"id\": 2, \"title\": \"New version\", \"message\": \"Port forwarding got faster\","
            + " \"timestamp\": 1600000000, \"action\": \"open_settings\"}]";

    private SharedPreferences mPreferences;

    @Before
    public void setUp() {
        mPreferences = AppServices.getInstance().getPreferences();
        mPreferences.edit()
                .remove(PrefsNotificationRepository.NOTIFICATIONS_KEY)
                .remove("expired_screen_type")
                .commit();
    }

    private static String date(long seconds) {
        // Seconds are multiplied by 1000 for Date, and the medium date format of the default
        // locale is used, so the expected text follows the test's locale rather than a fixed
        // string.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(seconds * 1000));
    }

    private static void idleFor(int seconds) {
        // idleFor moves the main looper's clock forward and runs every task due within that span,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void listsStoredNotificationsWithTheirDates() {
        mPreferences.edit().putString(PrefsNotificationRepository.NOTIFICATIONS_KEY, TWO_NOTIFICATIONS).commit();
        SshNavigationDrawerActivity activity = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();

        // While loading: the spinner and the refresh indicator, no list yet.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notifications_loading).getVisibility());
        // Both indicators are checked before any looper time passes, so they must be visible
        // straight after setup.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notifications_refreshing).getVisibility());

        idleFor(4);
        ViewGroup list = activity.findViewById(R.id.notifications_list);
        // Rows are expected in stored order, so the entry with id 1 comes first.
        assertEquals(2, list.getChildCount());
        assertRow(list.getChildAt(0), "Welcome", "Thanks for installing", date(1700000000L));
        assertRow(list.getChildAt(1), "New version", "Port forwarding got faster", date(1600000000L));
        assertEquals(View.GONE, activity.findViewById(R.id.notifications_loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notifications_refreshing).getVisibility());
        // With two rows present, the empty-state view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.notifications_empty).getVisibility());

        String screen = ScreenTestUtils.describe(activity.findViewById(android.R.id.content));
        // Prints the screen's text to the test output; the date check below is the assertion.
        System.out.println("Main screen shows:\n" + screen);
        assertTrue(screen.contains(date(1700000000L)));
    }

    @Test
    public void noNotificationsShowsTheEmptyState() {
        // NOTIFICATIONS_KEY was removed in setUp, so the repository has nothing to read.
        SshNavigationDrawerActivity activity = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        idleFor(4);

        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.notifications_list)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notifications_empty).getVisibility());
        assertTrue(ScreenTestUtils.describe(activity.findViewById(android.R.id.content))
                .contains(activity.getString(R.string.notifications_empty)));
    }

    @Test
    public void refreshReadsTheStoredNotificationsAgain() {
        SshNavigationDrawerActivity activity = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        idleFor(4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notifications_empty).getVisibility());

        // The stored notifications change after the first load; only the refresh click should pick
        // them up.
        mPreferences.edit().putString(PrefsNotificationRepository.NOTIFICATIONS_KEY, TWO_NOTIFICATIONS).commit();
        activity.findViewById(R.id.notifications_refresh).performClick();
        // idle runs only the tasks due now, so the refresh has started but its delayed result has
        // not arrived; the indicator is still shown and the button disabled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notifications_refreshing).getVisibility());
        assertFalse(activity.findViewById(R.id.notifications_refresh).isEnabled());

        idleFor(4);
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.notifications_list)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.notifications_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notifications_refreshing).getVisibility());
        // The button is enabled again once the refreshed list is shown.
        assertTrue(activity.findViewById(R.id.notifications_refresh).isEnabled());
    }

    @Test
    public void teamEntryOpensTheTeamCreationScreen() {
        SshNavigationDrawerActivity activity = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();

        activity.findViewById(R.id.open_team_creation).performClick();

        // Only the launch of TeamCreationActivity is checked; whether the main screen finishes is
        // not asserted.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TeamCreationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void showingTheMainScreenStoresTheUnlockedValue() {
        String key = PinCodeValues.APP_LOCKED_KEY;
        Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();

        // The same read as TerminalConnectionManager's: an absent entry would count as locked.
        byte[] locked = PinCodeValues.encode(true, key).getBytes(StandardCharsets.UTF_8);
        // The encoded locked value is passed as the default, so if setup wrote nothing the read
        // returns it and the assertion below fails.
        byte[] stored = AppServices.getInstance().getSecureStorage().getBytes(key, locked);
        // matches with true tests for the locked encoding; false means the entry written by setup
        // is something other than that.
        assertFalse(PinCodeValues.matches(new String(stored, StandardCharsets.UTF_8), key, true));
    }

    private static void assertRow(View row, String title, String message, String date) {
        // Each row's texts are found by their child ids and compared as plain strings.
        assertEquals(title, ((TextView) row.findViewById(R.id.notification_title)).getText().toString());
        assertEquals(message, ((TextView) row.findViewById(R.id.notification_message)).getText().toString());
        assertEquals(date, ((TextView) row.findViewById(R.id.notification_date)).getText().toString());
    }
}
