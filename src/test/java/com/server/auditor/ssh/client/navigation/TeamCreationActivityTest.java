/*
 * Drives the team invite screen against a TeamInviteServer running inside the test JVM, with
 * RetrofitHelper's base URL preference pointed at it in setUp and the server stopped in tearDown.
 * startAndSend builds or reuses an activity, checks that TeamIntroFragment fills the container,
 * types an email and clicks send. Replies come back from other threads, so results are awaited
 * with ScreenTestUtils.waitUntil. The tests cover a valid send reaching InviteSentFragment,
 * leaving or closing the screen mid-request, the default base URL against a separate server
 * process, refused or unreachable requests finishing with RESULT_CANCELED and a toast, and no
 * network keeping the intro.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.stubs.TeamInviteServer;
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

/**
 * The team invite screen against the TeamInviteServer REST server from stubs/ on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamCreationActivityTest {

    private TeamInviteServer mServer;

    @Before
    public void setUp() throws Exception {
        // The port is passed as 0 and the real one is read back with getPort, so the base URL
        // always matches the port the server is on.
        mServer = new TeamInviteServer(0);
        mServer.start();
        // Retrofit needs a base URL that ends with a slash, against which the request paths are
        // resolved.
        AppServices.getInstance().getPreferences().edit()
                .putString(RetrofitHelper.API_BASE_URL_KEY, "http://127.0.0.1:" + mServer.getPort() + "/")
                .commit();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private TeamCreationActivity startAndSend(String email) {
        return startAndSend(Robolectric.buildActivity(TeamCreationActivity.class).setup(), email);
    }

    /**
     * This variant takes the controller, so a caller can keep it for later lifecycle steps.
     */
    private TeamCreationActivity startAndSend(ActivityController<TeamCreationActivity> controller, String email) {
        TeamCreationActivity activity = controller.get();
        // The email field and send button live in the intro fragment, so it must be shown before
        // typing.
        assertTrue(shownFragment(activity) instanceof TeamIntroFragment);
        ((EditText) activity.findViewById(R.id.team_intro_email)).setText(email);
        activity.findViewById(R.id.team_intro_send).performClick();
        return activity;
    }

    private static Fragment shownFragment(TeamCreationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void validEmailReachesTheServerAndShowsTheSentScreen() throws Exception {
        TeamCreationActivity activity = startAndSend("dev.team@example.com");

        // The reply arrives on another thread, so the main looper is run in a loop until the
        // fragment switches, with ten seconds as the limit.
        ScreenTestUtils.waitUntil("the sent screen",
                () -> shownFragment(activity) instanceof InviteSentFragment, 10000);
        // The server's list proves the email arrived, and arrived only once.
        assertEquals(Collections.singletonList("dev.team@example.com"), mServer.getAcceptedEmails());
        String screen = ScreenTestUtils.describe(activity.findViewById(android.R.id.content));
        System.out.println("Team invite screen shows:\n" + screen);
        assertTrue(screen, screen.contains(activity.getString(R.string.invite_sent_title)));
        assertFalse(activity.isFinishing());
        // getLatestDialog is null if no dialog was ever shown; either null or a dismissed dialog
        // passes.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse("the progress dialog is gone", progress != null && progress.isShowing());
    }

    @Test
    public void leavingDuringTheRequestShowsTheSentScreenOnReturnAndClosingDropsIt() throws Exception {
        ActivityController<TeamCreationActivity> left = Robolectric.buildActivity(TeamCreationActivity.class).setup();
        TeamCreationActivity activity = startAndSend(left, "dev.team@example.com");
        // State is saved before stop, as the system would do, and the test then waits for the sent
        // fragment while the screen is stopped.
        left.pause().saveInstanceState(new Bundle()).stop();
        ScreenTestUtils.waitUntil("the sent screen",
                () -> shownFragment(activity) instanceof InviteSentFragment, 10000);
        left.restart().start().resume();
        // After the restart the sent fragment must still be the one shown.
        assertTrue(shownFragment(activity) instanceof InviteSentFragment);

        // A screen closed before the request runs sends nothing and touches nothing.
        ActivityController<TeamCreationActivity> closed = Robolectric.buildActivity(TeamCreationActivity.class).setup();
        // The second screen sends and is destroyed at once, so its request must not reach the
        // server.
        startAndSend(closed, "other@example.com");
        closed.pause().stop().destroy();
        // One real second gives any background thread time to run, and two seconds of looper time
        // flush the callbacks it posted, before the server's list is checked.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only the first screen's email is on the server's list.
        assertEquals(Collections.singletonList("dev.team@example.com"), mServer.getAcceptedEmails());
    }

    /**
     * The server as the README starts it: its own process on the default port, which the default
     * base URL (string api_base_url) points at.
     */
    @Test
    public void defaultBaseUrlReachesTheServerStartedOnItsOwn() throws Exception {
        // With the key removed, the app falls back to its default base URL.
        AppServices.getInstance().getPreferences().edit().remove(RetrofitHelper.API_BASE_URL_KEY).commit();
        // A separate JVM from the same java.home and class path runs TeamInviteServer's main;
        // stderr is merged into stdout so both arrive in one stream.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), TeamInviteServer.class.getName())
                .redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
            // The first output line must name the default port; waiting for it also makes sure the
            // server has started before the send.
            String started = out.readLine();
            assertTrue(String.valueOf(started), started != null && started.contains(":" + TeamInviteServer.DEFAULT_PORT + "/"));

            TeamCreationActivity activity = startAndSend("owner@example.org");

            ScreenTestUtils.waitUntil("the sent screen",
                    () -> shownFragment(activity) instanceof InviteSentFragment, 10000);
            // The server's next output line confirms the request it received.
            assertEquals("Team creation instructions requested for owner@example.org", out.readLine());
        } finally {
            // destroy and then waitFor end the child process even when an assertion fails, so it
            // does not keep holding the default port.
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void emptyOrMalformedEmailGetsBadRequestAndCancels() throws Exception {
        // Both values are expected to end with the same Bad request toast and a canceled result.
        assertRefused("");
        assertRefused("not-an-email");
    }

    private void assertRefused(String email) throws Exception {
        TeamCreationActivity activity = startAndSend(email);

        // Finishing marks the point where the reply has been handled.
        ScreenTestUtils.waitUntil("the screen to finish", activity::isFinishing, 10000);
        assertEquals("Bad request", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Nothing is recorded as accepted for a refused email.
        assertTrue(mServer.getAcceptedEmails().isEmpty());
    }

    @Test
    public void unreachableServerGetsBadRequestAndCancels() throws Exception {
        // The port is kept and the server stopped, so the URL points at a port where nothing is
        // listening.
        int port = mServer.getPort();
        mServer.stop();
        AppServices.getInstance().getPreferences().edit()
                .putString(RetrofitHelper.API_BASE_URL_KEY, "http://127.0.0.1:" + port + "/")
                .commit();

        TeamCreationActivity activity = startAndSend("dev.team@example.com");

        ScreenTestUtils.waitUntil("the screen to finish", activity::isFinishing, 10000);
        // A connection failure is expected to give the same toast and result as a refused email.
        assertEquals("Bad request", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void noNetworkShowsTheToastAndKeepsTheIntro() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info and the default network inactive, the screen is expected to
        // stop before any request is made.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setDefaultNetworkActive(false);

        TeamCreationActivity activity = startAndSend("dev.team@example.com");

        // Only the toast is awaited, because in this case the screen neither finishes nor changes
        // fragment.
        ScreenTestUtils.waitUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("Network is unreachable! Try later.", ShadowToast.getTextOfLatestToast());
        assertTrue(shownFragment(activity) instanceof TeamIntroFragment);
        assertFalse(activity.isFinishing());
        // The server never received a request.
        assertTrue(mServer.getAcceptedEmails().isEmpty());
    }
}
