package com.server.auditor.ssh.client.session;

import static com.server.auditor.ssh.client.session.SessionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.server.auditor.ssh.client.connection.state.ConnectionStatus;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import engine.terminal.core.session.TerminalSession;

/**
 * Telnet sessions against a small Telnet server on 127.0.0.1, and local shell sessions.
 */
@RunWith(RobolectricTestRunner.class)
public class TelnetAndLocalSessionTest {

    private Activity mContext;
    private static long sNextHostId = 200;

    @Before
    public void setUp() {
        mContext = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (int id : SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds()) {
            SessionManager.getInstance().getTerminalSessionHelper().disconnectTerminalSession(id);
        }
    }

    private int start(Host host) {
        host.setId(sNextHostId++);
        int[] id = {-1};
        TerminalConnectionManager.startTerminalSession(mContext, host, sessionId -> id[0] = sessionId);
        return id[0];
    }

    private static String screen(int id) {
        TerminalSession session = SessionManager.getInstance().getTerminalSession(id);
        return session == null ? "" : session.getEmulator().getScreenText();
    }

    private static boolean connected(int id) {
        ActiveConnection c = SessionManager.getInstance().getActiveConnection(id);
        TerminalSession s = SessionManager.getInstance().getTerminalSession(id);
        return c != null && c.getConnectionStatus() == ConnectionStatus.success && s != null && s.isConnected();
    }

    private static Host telnetHost(int port, String user, String password) {
        Host host = new Host();
        host.setHost("127.0.0.1");
        host.setType(ConnectionType.telnet);
        TelnetProperties properties = new TelnetProperties();
        properties.setPort(port);
        properties.setIdentity(new Identity(user, password));
        host.setConfig(ConnectionType.telnet, properties);
        return host;
    }

    @Test
    public void telnetLogsInAndEchoesATypedLine() throws Exception {
        try (TestTelnetServer server = new TestTelnetServer("bob", "pw1")) {
            int id = start(telnetHost(server.getPort(), "bob", "pw1"));
            waitFor("telnet connected", 15000, () -> connected(id));
            assertEquals("bob", server.receivedUser);
            assertEquals("pw1", server.receivedPassword);
            waitFor("welcome", 20000, () -> screen(id).contains("Welcome bob"));

            SessionManager.getInstance().getTerminalSession(id).write("hello telnet\n");
            waitFor("echoed line", 20000, () -> screen(id).contains("echo: hello telnet"));
        }
    }

    @Test
    public void telnetRefusedPortFails() throws Exception {
        int port;
        try (TestTelnetServer server = new TestTelnetServer("bob", "pw1")) {
            port = server.getPort();
        }
        int id = start(telnetHost(port, "bob", "pw1"));
        waitFor("entry removed", 15000, () -> SessionManager.getInstance().getActiveConnection(id) == null);
        assertNull(SessionManager.getInstance().getTerminalSession(id));
    }

    private static Host localHost(String path) {
        Host host = new Host();
        host.setType(ConnectionType.local);
        host.setConfig(ConnectionType.local, new LocalProperties(path));
        return host;
    }

    @Test
    public void localShellRunsEcho() throws Exception {
        int id = start(localHost("/bin/sh"));
        waitFor("local connected", 10000, () -> connected(id));
        SessionManager.getInstance().getTerminalSession(id).write("echo local-$((6*7))\n");
        waitFor("echo answer", 20000, () -> screen(id).contains("local-42"));
        assertTrue(SessionManager.getInstance().getTerminalSession(id).getNetwork() == null);
    }

    @Test
    public void localMissingPathFails() throws Exception {
        int id = start(localHost("/no/such/shell"));
        waitFor("entry removed", 10000, () -> SessionManager.getInstance().getActiveConnection(id) == null);
    }
}
