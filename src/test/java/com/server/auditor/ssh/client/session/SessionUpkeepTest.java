/*
 * Checks that sessions close on their own, following the timeClosing preference, after the app
 * goes to the background with the screen off. It also checks that closing remote sessions by
 * network spares a local shell, and that each session's connection notification appears and goes
 * away. Sessions are started against the test SSH server or as local /bin/sh shells and waited on
 * until connected. The timing tests then move the drawer screen through its lifecycle and advance
 * Robolectric's main looper clock. tearDown posts a refresh event, disconnects what remains and
 * closes the server.
 */
package com.server.auditor.ssh.client.session;

import static com.server.auditor.ssh.client.session.SessionTestSupport.connected;
import static com.server.auditor.ssh.client.session.SessionTestSupport.disconnectTerminalSessions;
import static com.server.auditor.ssh.client.session.SessionTestSupport.gone;
import static com.server.auditor.ssh.client.session.SessionTestSupport.localHost;
import static com.server.auditor.ssh.client.session.SessionTestSupport.sshHost;
import static com.server.auditor.ssh.client.session.SessionTestSupport.startTerminal;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitConnected;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitFor;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitGone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;

import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.messaging.events.ConnectionsRefreshEvent;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.session.storage.notifications.NotificationHelper;
import com.server.auditor.ssh.client.testing.TestSshServer;
import com.server.auditor.ssh.client.utils.EventBusProvider;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;

/**
 * Background closing on the bus, the network close and the connection notifications.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SessionUpkeepTest {

    private TestSshServer mServer;
    private Activity mContext;
    /**
     * Static, so each started session takes the next host id from 300 upward.
     */
    private static long sNextHostId = 300;

    @Before
    public void setUp() throws Exception {
        mServer = new TestSshServer();
        mContext = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Posted before the remaining sessions are disconnected.
        EventBusProvider.getInstance().post(new ConnectionsRefreshEvent());
        disconnectTerminalSessions();
        mServer.close();
    }

    /**
     * Starts an SSH session on the test server and waits until it is connected.
     */
    private int startSsh() throws Exception {
        int id = startTerminal(mContext, sshHost(mServer), sNextHostId++);
        waitConnected(id, 20000);
        return id;
    }

    /**
     * Starts a local /bin/sh session, with a shorter wait than SSH gets.
     */
    private int startLocal() throws Exception {
        int id = startTerminal(mContext, localHost("/bin/sh"), sNextHostId++);
        waitConnected(id, 10000);
        return id;
    }

    @Test
    public void stopClosesBothAfterTheTimeAndStartKeepsThem() throws Exception {
        int a = startSsh();
        int b = startSsh();
        // The closing time is stored as a string preference.
        AppServices.getInstance().getPreferences().edit().putString("timeClosing", "1").commit();
        ActivityController<SshNavigationDrawerActivity> screen =
                Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();

        // The screen is off; a start before the time is up keeps them.
        shadowOf((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // Stopping the drawer screen while the device is not interactive is what leads to the
        // close checked below.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Coming back after 500 ms, inside the time, keeps the sessions, so two more seconds pass
        // with both still up.
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(connected(a) && connected(b));

        screen.pause().stop();
        // 900 ms after the second stop both are still open; 200 ms more makes 1100 ms, after which
        // they must disappear, so the close falls between those two marks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(connected(a) && connected(b));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The close completes asynchronously, so it is polled for rather than asserted.
        waitFor("both closed", 10000, () -> gone(a) && gone(b));
    }

    @Test
    public void negativeClosingTimeNeverCloses() throws Exception {
        int a = startSsh();
        // With a negative value, five seconds of looper time after the stop leave the session
        // open.
        AppServices.getInstance().getPreferences().edit().putString("timeClosing", "-1").commit();
        shadowOf((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(connected(a));
    }

    @Test
    public void networkCloseLeavesTheLocalSession() throws Exception {
        // One local and three SSH sessions; the close below must take all three SSH ones and spare
        // the local one.
        int local = startLocal();
        int ssh = startSsh();
        int second = startSsh();
        int third = startSsh();
        String network = SessionManager.getInstance().getTerminalSession(ssh).getNetwork();
        assertEquals("127.0.0.1", network);

        // Each closed session leaves the store during the walk; none after it is skipped.
        SessionManager.getInstance().getTerminalSessionHelper().closeAllRemoteTerminalSessions(network);
        waitGone(ssh, 10000);
        waitGone(second, 10000);
        waitGone(third, 10000);
        assertTrue(connected(local));
    }

    @Test
    public void connectionNotificationShowsAndGoes() throws Exception {
        // The manager is taken from the application context.
        NotificationManager manager = (NotificationManager) mContext.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int local = startLocal();
        // The connection notification is posted asynchronously, so the test polls for it.
        waitFor("notification posted", 20000, () -> find(manager, local) != null);
        assertNotNull(find(manager, local).getNotification());

        SessionManager.getInstance().getTerminalSessionHelper().disconnectTerminalSession(local);
        waitGone(local, 10000);
        waitFor("notification removed", 20000, () -> find(manager, local) == null);
    }

    /**
     * Finds the active connection notification whose id equals the session id, or returns null
     * when there is none.
     */
    private static StatusBarNotification find(NotificationManager manager, int id) {
        for (StatusBarNotification n : shadowOf(manager).getActiveNotifications()) {
            if (NotificationHelper.TAG_CONNECTION.equals(n.getTag()) && n.getId() == id) {
                return n;
            }
        }
        return null;
    }
}
