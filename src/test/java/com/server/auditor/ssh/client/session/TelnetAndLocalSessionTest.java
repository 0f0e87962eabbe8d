/*
 * Starts Telnet sessions against a TestTelnetServer on loopback, and local shell sessions, through
 * startTerminal, then reads their emulator screen text with screen(id) and waits on it with time
 * limits. Success tests check the login exchange and the echoed output; failure tests only wait
 * for the session to disappear. Host ids come from a static counter starting at 200, so unlike an
 * instance field it is not reset between test methods.
 */
package com.server.auditor.ssh.client.session;

import static com.server.auditor.ssh.client.session.SessionTestSupport.disconnectTerminalSessions;
import static com.server.auditor.ssh.client.session.SessionTestSupport.localHost;
import static com.server.auditor.ssh.client.session.SessionTestSupport.startTerminal;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitConnected;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitFor;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitGone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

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
        // A fully set-up activity serves as the context from which sessions are started.
        mContext = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Ends every terminal session left open by the test.
        disconnectTerminalSessions();
    }

    /**
     * Returns "" once the session is gone, so a waitFor condition stays false instead of throwing.
     */
    private static String screen(int id) {
        TerminalSession session = SessionManager.getInstance().getTerminalSession(id);
        return session == null ? "" : session.getEmulator().getScreenText();
    }

    /**
     * Builds a Telnet Host for loopback whose identity carries the user and password that the
     * server will be sent.
     */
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
        // try-with-resources closes the server's listening socket at the end of the test.
        try (TestTelnetServer server = new TestTelnetServer("bob", "pw1")) {
            int id = startTerminal(mContext, telnetHost(server.getPort(), "bob", "pw1"), sNextHostId++);
            waitConnected(id, 15000);
            // The server thread stores the user and password lines it read; the test compares them
            // with what the host was given.
            assertEquals("bob", server.receivedUser);
            assertEquals("pw1", server.receivedPassword);
            waitFor("welcome", 20000, () -> screen(id).contains("Welcome bob"));

            // The "\n" ends the line for the server's readLine, which then answers with "echo: "
            // plus the line.
            SessionManager.getInstance().getTerminalSession(id).write("hello telnet\n");
            waitFor("echoed line", 20000, () -> screen(id).contains("echo: hello telnet"));
        }
    }

    @Test
    public void telnetRefusedPortFails() throws Exception {
        int port;
        // The server is opened only to get a free port and is closed at once, so nothing listens
        // there and the connection is refused.
        try (TestTelnetServer server = new TestTelnetServer("bob", "pw1")) {
            port = server.getPort();
        }
        int id = startTerminal(mContext, telnetHost(port, "bob", "pw1"), sNextHostId++);
        waitGone(id, 15000);
        assertNull(SessionManager.getInstance().getTerminalSession(id));
    }

    @Test
    public void localShellRunsEcho() throws Exception {
        int id = startTerminal(mContext, localHost("/bin/sh"), sNextHostId++);
        waitConnected(id, 10000);
        // $((6*7)) expands to 42 only when the shell runs it, and pwd prints the shell's working
        // directory.
        SessionManager.getInstance().getTerminalSession(id).write("echo local-$((6*7)); pwd\n");
        // Each line of the output starts in column 0 of its own row.
        String lines = "local-42\n" + new java.io.File("").getAbsolutePath() + "\n";
        waitFor("both answers", 20000, () -> screen(id).contains(lines));
        // A local shell session has no network attached.
        assertTrue(SessionManager.getInstance().getTerminalSession(id).getNetwork() == null);
    }

    @Test
    public void localMissingPathFails() throws Exception {
        // With no shell at that path, the session must disappear within 10 s.
        waitGone(startTerminal(mContext, localHost("/no/such/shell"), sNextHostId++), 10000);
    }
}
