/*
 * Robolectric tests that connect a stored host through TerminalConnectionManager to a local
 * TestSshServer. They then poll the database, the in-memory last connections and the bus events
 * for the results. Each test stores a host row, starts a terminal session and waits up to 20 s per
 * condition with waitFor, since the session connects on other threads. A new server and event
 * recorder are made for each test and closed after it.
 */
package com.server.auditor.ssh.client.database;

import static com.server.auditor.ssh.client.session.SessionTestSupport.signInPaid;
import static com.server.auditor.ssh.client.session.SessionTestSupport.sshHost;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.app.DataManager;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.events.hosts.HostUpdatedEvent;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.session.SessionTestSupport;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView;
import com.server.auditor.ssh.client.testing.TestSshServer;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;

import terminal.engine.core.events.AutocompleteEnabledEvent;

/**
 * A stored host connected to a real SSH server: the host row, the last
 * connections and the autocomplete preference after a connect.
 */
@RunWith(RobolectricTestRunner.class)
// With Robolectric's Conscrypt provider the SSH key exchange with the test server fails.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ConnectionRecordsTest {

    private TestSshServer mServer;
    private SessionTestSupport.BusEvents mEvents;

    @Before
    public void setUp() throws Exception {
        mServer = new TestSshServer();
        // Starts recording bus events now, so events posted during the connect can be checked
        // later with has().
        mEvents = SessionTestSupport.BusEvents.record();
    }

    @After
    public void tearDown() throws Exception {
        mEvents.close();
        mServer.close();
    }

    /**
     * Stores a host row pointing at the loopback address and the given port, then builds the
     * matching Host and gives it the row's database id so that row() reads back this stored row.
     */
    private Host storedHost(boolean shared, int port) {
        HostDBModel row = new HostDBModel("test", "127.0.0.1", port, TestSshServer.USER);
        row.setShared(shared);
        DataManager.getInstance().getHostDbAdapter().putItem(row);
        Host host = sshHost(port, TestSshServer.USER, TestSshServer.PASSWORD);
        host.setId(row.getIdInDatabase());
        return host;
    }

    private static List<LastConnectionDbModel> lastConnections() {
        return DataManager.getInstance().getLastConnectionDbAdapter().getItemList();
    }

    /**
     * Reads the row fresh from the database on each call, so waitFor sees updates made after the
     * connect.
     */
    private static HostDBModel row(Host host) {
        return DataManager.getInstance().getHostDbAdapter().getItemByLocalId(host.getId());
    }

    @Test
    public void connectUpdatesTheHostRowAndAddsALastConnection() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host host = storedHost(false, mServer.getPort());

        TerminalConnectionManager.startHostTerminalSession(context, host);

        waitFor("a record of the attempt", 20000, () -> !lastConnections().isEmpty());
        LastConnectionDbModel last = lastConnections().get(0);
        // The record's error message goes into the assert text, so an unexpected failure shows
        // why.
        assertEquals("success (error: " + last.getErrorMessage() + ")", "success", last.getStatus());
        assertEquals(Long.valueOf(host.getId()), last.getHostId());
        assertEquals(TestSshServer.USER, last.getUsername());
        // Passes only once the cached list's first entry has the same database id as the stored
        // record, not merely when the list is non-empty.
        waitFor("the last connections are refreshed", 20000, () -> {
            List<LastConnectionDbModel> refreshed = AppServices.getInstance().getLastConnections();
            return !refreshed.isEmpty() && refreshed.get(0).getIdInDatabase() == last.getIdInDatabase();
        });

        // Exactly 1: a single connect must raise the use counter by one.
        waitFor("the use counter goes up", 20000, () -> row(host).getUseCounter() == 1);
        assertNotNull(row(host).getRecentConnectionDate());
        assertNotNull(row(host).getInteractionDate());
        waitFor("the host updated event", 20000, () -> mEvents.has(HostUpdatedEvent.class));
    }

    @Test
    public void sharedHostIsLeftAloneWithoutThePlanThatMayEditIt() throws Exception {
        // A shared host, with no signInPaid call as in the autocomplete test.
        Host host = storedHost(true, mServer.getPort());

        TerminalConnectionManager.startHostTerminalSession(RuntimeEnvironment.getApplication(), host);

        waitFor("the attempt is still recorded", 20000, () -> !lastConnections().isEmpty());
        assertEquals("success", lastConnections().get(0).getStatus());
        // The checks below expect nothing to change, so instead of polling, the test waits half a
        // second and runs pending main-looper work, giving any update the chance to land first.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, row(host).getUseCounter());
        assertNull(row(host).getRecentConnectionDate());
    }

    @Test
    public void failedAttemptIsRecordedToo() throws Exception {
        // The port is bound on loopback and released when the try block closes the socket, so
        // connecting to it is expected to be refused.
        int closedPort;
        try (java.net.ServerSocket probe = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = probe.getLocalPort();
        }
        Host host = storedHost(false, closedPort);

        TerminalConnectionManager.startHostTerminalSession(RuntimeEnvironment.getApplication(), host);

        waitFor("a record of the attempt", 20000, () -> !lastConnections().isEmpty());
        assertEquals("failed", lastConnections().get(0).getStatus());
        // Even a failed attempt sets the interaction date, while the use counter and the recent
        // connection date stay untouched.
        waitFor("a failure sets the interaction date", 20000, () -> row(host).getInteractionDate() != null);
        assertEquals(0, row(host).getUseCounter());
        assertNull(row(host).getRecentConnectionDate());
    }

    @Test
    public void paidPlanTurnsAutocompleteOn() throws Exception {
        // Signs in with a paid plan before connecting, which the test expects to turn autocomplete
        // on.
        signInPaid();
        Host host = storedHost(false, mServer.getPort());

        TerminalConnectionManager.startHostTerminalSession(RuntimeEnvironment.getApplication(), host);

        waitFor("the autocomplete event", 20000, () -> mEvents.has(AutocompleteEnabledEvent.class));
        // The default of -1 makes a missing preference fail rather than match Pressed's ordinal.
        assertEquals(KeyTextView.PressState.Pressed.ordinal(),
                AppServices.getInstance().getPreferences().getInt("key_autocomplete_state", -1));
    }
}
