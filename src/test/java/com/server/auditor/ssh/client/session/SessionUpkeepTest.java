package com.server.auditor.ssh.client.session;

import static com.server.auditor.ssh.client.session.SessionTestSupport.sshHost;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.connection.state.ConnectionStatus;
import com.server.auditor.ssh.client.messaging.events.ConnectionsRefreshEvent;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.session.storage.notifications.NotificationHelper;
import com.server.auditor.ssh.client.testing.TestSshServer;
import com.server.auditor.ssh.client.utils.EventBusProvider;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;

import engine.terminal.core.session.TerminalSession;

/**
 * Background closing on the bus, the network close and the connection notifications.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SessionUpkeepTest {

    private TestSshServer mServer;
    private Activity mContext;
    private static long sNextHostId = 300;

    @Before
    public void setUp() throws Exception {
        mServer = new TestSshServer();
        mContext = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        EventBusProvider.getInstance().post(new ConnectionsRefreshEvent());
        for (int id : SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds()) {
            SessionManager.getInstance().getTerminalSessionHelper().disconnectTerminalSession(id);
        }
        mServer.close();
    }

    private int start(Host host) {
        host.setId(sNextHostId++);
        int[] id = {-1};
        TerminalConnectionManager.startTerminalSession(mContext, host, sessionId -> id[0] = sessionId);
        return id[0];
    }

    private static boolean connected(int id) {
        ActiveConnection c = SessionManager.getInstance().getActiveConnection(id);
        TerminalSession s = SessionManager.getInstance().getTerminalSession(id);
        return c != null && c.getConnectionStatus() == ConnectionStatus.success && s != null && s.isConnected();
    }

    private static boolean gone(int id) {
        return SessionManager.getInstance().getActiveConnection(id) == null;
    }

    private int startSsh() throws Exception {
        int id = start(sshHost(mServer.getPort(), TestSshServer.USER, TestSshServer.PASSWORD));
        waitFor("ssh " + id + " connected", 20000, () -> connected(id));
        return id;
    }

    private int startLocal() throws Exception {
        Host host = new Host();
        host.setType(ConnectionType.local);
        host.setConfig(ConnectionType.local, new LocalProperties("/bin/sh"));
        int id = start(host);
        waitFor("local " + id + " connected", 10000, () -> connected(id));
        return id;
    }

    @Test
    public void stopClosesBothAfterTheTimeAndStartKeepsThem() throws Exception {
        int a = startSsh();
        int b = startSsh();
        AppServices.getInstance().getPreferences().edit().putString("timeClosing", "1").commit();
        ActivityController<SshNavigationDrawerActivity> screen =
                Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();

        // A start before the time is up keeps them.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(connected(a) && connected(b));

        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(connected(a) && connected(b));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor("both closed", 10000, () -> gone(a) && gone(b));
    }

    @Test
    public void negativeClosingTimeNeverCloses() throws Exception {
        int a = startSsh();
        AppServices.getInstance().getPreferences().edit().putString("timeClosing", "-1").commit();
        Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(connected(a));
    }

    @Test
    public void networkCloseLeavesTheLocalSession() throws Exception {
        int local = startLocal();
        int ssh = startSsh();
        String network = SessionManager.getInstance().getTerminalSession(ssh).getNetwork();
        assertEquals("127.0.0.1", network);

        SessionManager.getInstance().getTerminalSessionHelper().closeAllRemoteTerminalSessions(network);
        waitFor("ssh closed", 10000, () -> gone(ssh));
        assertTrue(connected(local));
    }

    @Test
    public void connectionNotificationShowsAndGoes() throws Exception {
        NotificationManager manager = (NotificationManager) mContext.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int local = startLocal();
        waitFor("notification posted", 20000, () -> find(manager, local) != null);
        assertNotNull(find(manager, local).getNotification());

        SessionManager.getInstance().getTerminalSessionHelper().disconnectTerminalSession(local);
        waitFor("local closed", 10000, () -> gone(local));
        waitFor("notification removed", 20000, () -> find(manager, local) == null);
    }

    private static StatusBarNotification find(NotificationManager manager, int id) {
        for (StatusBarNotification n : shadowOf(manager).getActiveNotifications()) {
            if (NotificationHelper.TAG_CONNECTION.equals(n.getTag()) && n.getId() == id) {
                return n;
            }
        }
        return null;
    }
}
