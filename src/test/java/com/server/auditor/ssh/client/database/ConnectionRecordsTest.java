package com.server.auditor.ssh.client.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.app.DataManager;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.events.hosts.HostUpdatedEvent;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.network.auth.AuthStorage;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView;
import com.server.auditor.ssh.client.testing.TestSshServer;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import terminal.engine.core.events.AutocompleteEnabledEvent;

/**
 * Issue 7 jobs 1, 2 and 5 on a stored host and a real SSH server: the host row, the last
 * connections and the autocomplete preference after a connect.
 */
@RunWith(RobolectricTestRunner.class)
// With Robolectric's Conscrypt provider the SSH key exchange with the test server fails.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ConnectionRecordsTest {

    private TestSshServer mServer;
    private final List<Object> mEvents = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onHostUpdated(HostUpdatedEvent event) {
        mEvents.add(event);
    }

    @Subscribe
    public void onAutocompleteEnabled(AutocompleteEnabledEvent event) {
        mEvents.add(event);
    }

    @Before
    public void setUp() throws Exception {
        mServer = new TestSshServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        mServer.close();
    }

    /** Test-only: what a sign-in with a paid plan would have stored. */
    private static void signInPaid() {
        AppServices.getInstance().getPreferences().edit()
                .putString(AuthStorage.API_KEY_KEY, "test-key")
                .putString(AuthStorage.PLAN_TYPE_KEY, "PREMIUM")
                .commit();
    }

    private Host storedHost(boolean shared, int port) {
        HostDBModel row = new HostDBModel("test", "127.0.0.1", port, TestSshServer.USER);
        row.setShared(shared);
        DataManager.getInstance().getHostDbAdapter().putItem(row);
        Host host = new Host();
        host.setId(row.getIdInDatabase());
        host.setHost("127.0.0.1");
        host.setType(ConnectionType.ssh);
        SshProperties ssh = new SshProperties();
        ssh.setPort(port);
        ssh.setIdentity(new Identity(TestSshServer.USER, TestSshServer.PASSWORD));
        host.setConfig(ConnectionType.ssh, ssh);
        return host;
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static List<LastConnectionDbModel> lastConnections() {
        return DataManager.getInstance().getLastConnectionDbAdapter().getItemList();
    }

    private static HostDBModel row(Host host) {
        return DataManager.getInstance().getHostDbAdapter().getItemByLocalId(host.getId());
    }

    @Test
    public void connectUpdatesTheHostRowAndAddsALastConnection() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host host = storedHost(false, mServer.getPort());

        TerminalConnectionManager.startHostTerminalSession(context, host);

        assertTrue("a record of the attempt", waitFor(() -> !lastConnections().isEmpty()));
        LastConnectionDbModel last = lastConnections().get(0);
        assertEquals("success (error: " + last.getErrorMessage() + ")", "success", last.getStatus());
        assertEquals(Long.valueOf(host.getId()), last.getHostId());
        assertEquals(TestSshServer.USER, last.getUsername());
        assertEquals("the last connections are refreshed", last.getIdInDatabase(),
                AppServices.getInstance().getLastConnections().get(0).getIdInDatabase());

        assertTrue("the use counter goes up", waitFor(() -> row(host).getUseCounter() == 1));
        assertNotNull(row(host).getRecentConnectionDate());
        assertNotNull(row(host).getInteractionDate());
        assertTrue(waitFor(() -> mEvents.stream().anyMatch(e -> e instanceof HostUpdatedEvent)));
    }

    @Test
    public void sharedHostIsLeftAloneWithoutThePlanThatMayEditIt() throws Exception {
        Host host = storedHost(true, mServer.getPort());

        TerminalConnectionManager.startHostTerminalSession(RuntimeEnvironment.getApplication(), host);

        assertTrue("the attempt is still recorded",
                waitFor(() -> !lastConnections().isEmpty()));
        assertEquals("success", lastConnections().get(0).getStatus());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, row(host).getUseCounter());
        assertNull(row(host).getRecentConnectionDate());
    }

    @Test
    public void failedAttemptIsRecordedToo() throws Exception {
        int closedPort;
        try (java.net.ServerSocket probe = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = probe.getLocalPort();
        }
        Host host = storedHost(false, closedPort);

        TerminalConnectionManager.startHostTerminalSession(RuntimeEnvironment.getApplication(), host);

        assertTrue(waitFor(() -> !lastConnections().isEmpty()));
        assertEquals("failed", lastConnections().get(0).getStatus());
        assertTrue("a failure sets the interaction date", waitFor(() -> row(host).getInteractionDate() != null));
        assertEquals(0, row(host).getUseCounter());
        assertNull(row(host).getRecentConnectionDate());
    }

    @Test
    public void paidPlanTurnsAutocompleteOn() throws Exception {
        signInPaid();
        Host host = storedHost(false, mServer.getPort());

        TerminalConnectionManager.startHostTerminalSession(RuntimeEnvironment.getApplication(), host);

        assertTrue(waitFor(() -> mEvents.stream().anyMatch(e -> e instanceof AutocompleteEnabledEvent)));
        assertEquals(KeyTextView.PressState.Pressed.ordinal(),
                AppServices.getInstance().getPreferences().getInt("key_autocomplete_state", -1));
    }
}
