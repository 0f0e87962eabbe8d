/*
 * Exercises behaviour shared by screens built on SshBaseFragmentActivity, using
 * SshNavigationDrawerActivity as the concrete screen. A Recorder is registered on the default
 * EventBus before each test and unregistered after it, collecting ConnectionsRefreshEvent and
 * TimeClosingEvent posts. setUp also clears the expired-screen, closing-time and hotkeys
 * preferences, so the main screen neither redirects nor picks up settings left by other tests. The
 * tests cover the events and broadcast around start and stop, the home and back buttons, and the
 * hotkeys hint dialog.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.messaging.events.ConnectionsRefreshEvent;
import com.server.auditor.ssh.client.messaging.events.TimeClosingEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What every screen based on SshBaseFragmentActivity does, seen on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SshBaseFragmentActivityTest {

    /** Records the bus events the screens post. */
    public static class Recorder {
        /**
         * Events are kept in arrival order; JUnit makes a new test instance, and so a new
         * Recorder, for each test method.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onRefresh(ConnectionsRefreshEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onTimeClosing(TimeClosingEvent event) {
            events.add(event);
        }
    }

    private final Recorder mRecorder = new Recorder();

    @Before
    public void setUp() {
        // Removing expired_screen_type keeps the main screen from opening an expired screen at
        // start, and removing the hotkeys key lets the hint use its default.
        AppServices.getInstance().getPreferences().edit()
                .remove("expired_screen_type")
                .remove("timeClosing")
                .remove(RuntimeEnvironment.getApplication().getString(R.string.settings_key_hotkeys_settings))
                .commit();
        // Registered before any activity is built, so the refresh event posted during start is
        // caught.
        EventBus.getDefault().register(mRecorder);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this recorder from receiving events from later tests on the shared
        // default bus.
        EventBus.getDefault().unregister(mRecorder);
    }

    @Test
    public void startPostsRefreshAndStopPostsClosingTimeAndBroadcast() {
        // Stored as the string "30"; the closing event is later expected to carry 30000, which is
        // 1000 times the stored value.
        AppServices.getInstance().getPreferences().edit().putString("timeClosing", "30").commit();
        ActivityController<SshNavigationDrawerActivity> controller =
                Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
        assertTrue(mRecorder.events.stream().anyMatch(e -> e instanceof ConnectionsRefreshEvent));

        // Another screen of the app coming to the front, with the screen on, reports nothing.
        controller.pause().stop();
        // A plain pause and stop, while ActivityManager still reports no backgrounded process,
        // must post no closing event and send no broadcast.
        assertFalse(mRecorder.events.stream().anyMatch(e -> e instanceof TimeClosingEvent));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        // The app leaving the foreground does.
        controller.restart().start().resume();
        // A process entry for this package and pid with IMPORTANCE_CACHED is meant to make the app
        // look as if it has left the foreground when the screen next stops.
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(
                controller.get().getPackageName(), android.os.Process.myPid(), null);
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(away));
        // This second stop, with the process now reported as cached, is the one expected to post
        // TimeClosingEvent and send the broadcast.
        controller.pause().stop();
        // orElseThrow(AssertionError::new) fails the test if no closing event was recorded.
        TimeClosingEvent closing = (TimeClosingEvent) mRecorder.events.stream()
                .filter(e -> e instanceof TimeClosingEvent).findFirst().orElseThrow(AssertionError::new);
        assertEquals(30000L, closing.getTimeClosing());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the action string of the broadcast is checked, not its extras.
        assertTrue(broadcasts.stream().anyMatch(i -> "action_send_connections".equals(i.getAction())));
    }

    @Test
    public void homeButtonFinishesAsCanceled() {
        SshNavigationDrawerActivity activity = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();

        // A menu item carrying android.R.id.home is fed straight to onOptionsItemSelected; the
        // screen must report it handled, finish, and set RESULT_CANCELED.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void backPopsOneFragmentThenFinishes() {
        SshNavigationDrawerActivity activity = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        // A fragment without a view is pushed onto the back stack so that back has exactly one
        // entry to pop.
        activity.getSupportFragmentManager().beginTransaction()
                .add(new Fragment(), "pushed").addToBackStack(null).commit();
        // commit only schedules the transaction, so it is run now to make the entry exist before
        // back is pressed.
        activity.getSupportFragmentManager().executePendingTransactions();

        activity.onBackPressed();
        // The pop is also asynchronous and must be executed before the count is read.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());

        // With the back stack empty, back falls through to finishing the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hotkeysHintShowsCtrlByDefault() {
        SshNavigationDrawerActivity activity = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();

        // Clicking the hint view goes through its click listener rather than calling
        // showHotkeysHint directly.
        activity.findViewById(R.id.show_hotkeys_hint).performClick();

        // getLatestAlertDialog returns the most recent alert dialog shown in this test.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("CTRL", ((TextView) dialog.findViewById(R.id.hotkey_meta_1)).getText().toString());
    }

    @Test
    public void hotkeysHintShowsCtrlShiftForThatSettingAndClosesOnKeyRelease() {
        SshNavigationDrawerActivity activity = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        // The setting is written after the activity has started, so the hint must read it when it
        // is shown, not at start.
        AppServices.getInstance().getPreferences().edit()
                .putString(activity.getString(R.string.settings_key_hotkeys_settings),
                        activity.getString(R.string.settings_hotkeys_use_ctrl_shift))
                .commit();

        activity.showHotkeysHint();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Three meta labels are sampled to check that the setting applies across the dialog, not
        // only to the first row.
        for (int id : new int[] {R.id.hotkey_meta_1, R.id.hotkey_meta_7, R.id.hotkey_meta_13}) {
            assertEquals("CTRL+SHIFT", ((TextView) dialog.findViewById(id)).getText().toString());
        }
        // Prints the dialog's text to the test output for inspection; it asserts nothing.
        System.out.println("Hotkeys hint shows:\n" + ScreenTestUtils.describe(dialog.getWindow().getDecorView()));

        // The hint's view takes the keys: a press keeps it open, the release closes it.
        View hint = (View) dialog.findViewById(R.id.hotkey_meta_1).getParent();
        // The parent of the first meta label is taken as the hint's view; making it focusable and
        // giving it focus routes the dispatched keys to it.
        hint.setFocusableInTouchMode(true);
        hint.requestFocus();
        // Pending main looper work is run so the focus change has settled before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hint.isFocused());
        // ACTION_DOWN must leave the dialog open; only the ACTION_UP of the same key closes it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertTrue(dialog.isShowing());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertFalse(dialog.isShowing());
    }
}
