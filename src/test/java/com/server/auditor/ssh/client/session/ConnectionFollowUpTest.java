/*
 * Each test starts a session on a fresh TestSshServer through the SessionTestSupport helpers, then
 * polls with waitFor until the app has acted on the new connection. Depending on the test, that
 * means storing remote history and OS type, running or skipping a startup snippet, or logging an
 * analytics event under the "Avo" tag, read back through ShadowLog. The server's home directory
 * and os-release file are set as fields before a session starts, so each test controls what the
 * remote side reports. tearDown calls disconnectTerminalSessions before closing the server.
 */
package com.server.auditor.ssh.client.session;

import static com.server.auditor.ssh.client.session.SessionTestSupport.disconnectTerminalSessions;
import static com.server.auditor.ssh.client.session.SessionTestSupport.signInPaid;
import static com.server.auditor.ssh.client.session.SessionTestSupport.sshHost;
import static com.server.auditor.ssh.client.session.SessionTestSupport.startTerminal;
import static com.server.auditor.ssh.client.session.SessionTestSupport.terminalStarted;
import static com.server.auditor.ssh.client.session.SessionTestSupport.unlockApp;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitConnected;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.util.Log;

import com.server.auditor.ssh.client.app.DataManager;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.models.proxy.ProxyType;
import com.server.auditor.ssh.client.os.models.OsModelType;
import com.server.auditor.ssh.client.terminal.sessions.SnippetExecutionResult;
import com.server.auditor.ssh.client.testing.TestSshServer;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import engine.terminal.core.session.TerminalSession;

/**
 * SSH sessions started through TerminalConnectionManager against a real
 * SSH server: the remote OS and history, the startup snippet, and the analytics event.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ConnectionFollowUpTest {

    private TestSshServer mServer;
    private Activity mContext;

    @Before
    public void setUp() throws Exception {
        mServer = new TestSshServer();
        // A fresh activity for each test serves as the context passed to startTerminal and
        // startSnippetTerminalSession.
        mContext = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Sessions are disconnected first, while the server they talk to is still open.
        disconnectTerminalSessions();
        mServer.close();
    }

    @Test
    public void remoteOsAndHistoryReachTheConnectionTheHostRowAndTheDatabase() throws Exception {
        Path home = Files.createTempDirectory("home");
        // Oldest first, as a shell writes it; the second line carries a timestamp prefix.
        Files.write(home.resolve(".sh_history"), Arrays.asList("ls -la", ": 1700000000:0;uname -a", ""),
                StandardCharsets.UTF_8);
        // Set before startTerminal, so the session that starts next reads this history file.
        mServer.home = home;
        // The stored row's local id is passed to startTerminal so the session is tied to this row,
        // whose OS type is read back at the end.
        HostDBModel row = new HostDBModel("meta", "127.0.0.1", mServer.getPort(), TestSshServer.USER);
        DataManager.getInstance().getHostDbAdapter().putItem(row);

        int id = startTerminal(mContext, sshHost(mServer), row.getIdInDatabase());

        // The test expects the stored list newest first, with the ": 1700000000:0;" prefix
        // stripped from "uname -a" and the trailing empty line dropped.
        waitFor("the history stored, newest first", 20000, () -> DataManager.getInstance().getHistoryDbAdapter()
                .getCommands().equals(Arrays.asList("uname -a", "ls -la")));
        // The detected OS must be a known type, and the same value must have been written to the
        // host row in the database.
        OsModelType osType = SessionManager.getInstance().getActiveConnection(id).getOsModelType();
        assertNotEquals(OsModelType.unknown, osType);
        assertEquals(osType, DataManager.getInstance().getHostDbAdapter().getItemByLocalId(row.getIdInDatabase())
                .getOsModelType());
    }

    @Test
    public void paidPlanRunsTheStartupSnippetOfASnippetOnlySession() throws Exception {
        signInPaid();
        unlockApp();
        Host host = sshHost(mServer);
        host.setId(901);
        host.getSafeSshProperties().setStartupSnippet(new SnippetItem("echo $((40+2))", true));
        // A one-element array lets the lambda store the session id; it is read right after the
        // call, so the test expects the listener to have run by the time
        // startSnippetTerminalSession returns.
        int[] id = {-1};
        TerminalConnectionManager.startSnippetTerminalSession(mContext, host, sessionId -> id[0] = sessionId, true);

        SnippetExecutionResult result = SessionManager.getInstance().getSnippetExecutionResult(id[0]);
        // The snippet prints 42, and the test expects that output line to be taken as the result
        // code.
        waitFor("the script's output as its code", 20000, () -> Integer.valueOf(42).equals(result.getResultCode()));
        // Any line that is not all digits counts as no code.
        waitConnected(id[0], 20000).write("echo done\n");
        // "done" is not all digits, so the code becomes Integer.MIN_VALUE; null is kept for the
        // case where no snippet ran, as the free-plan test checks.
        waitFor("a line that is no number", 10000, () -> result.getResultCode() == Integer.MIN_VALUE);
        assertNull("a snippet-only session opens no terminal", terminalStarted(mContext));
    }

    @Test
    public void freePlanRunsNoStartupSnippet() throws Exception {
        Host host = sshHost(mServer);
        host.getSafeSshProperties().setStartupSnippet(new SnippetItem("echo snippet-ran", true));
        // No signInPaid here, so the session runs on the free plan.
        int id = startTerminal(mContext, host, 902);

        TerminalSession session = waitConnected(id, 20000);
        // The shell expands $((6*7)) to 42, so "marker-42" appears only if the remote shell ran
        // the typed command; that proves the session is live before the absence of "snippet-ran"
        // is checked.
        session.write("echo marker-$((6*7))\n");
        waitFor("the typed command's answer", 10000, () -> session.getEmulator().getScreenText().contains("marker-42"));
        assertFalse(session.getEmulator().getScreenText().contains("snippet-ran"));
        // A null code means no snippet result was ever recorded for this session.
        assertNull(SessionManager.getInstance().getSnippetExecutionResult(id).getResultCode());
    }

    @Test
    public void connectionStartIsValidatedAndLoggedByTheAnalyticsEvents() throws Exception {
        waitConnected(startTerminal(mContext, sshHost(mServer), 903), 20000);

        // The event must be logged at INFO level with the SSH type and Android platform; a WARN
        // line mentioning "required property" is taken as a validation error.
        waitFor("the event in the log", 20000, () -> ShadowLog.getLogsForTag("Avo").stream().anyMatch(log ->
                log.type == Log.INFO && log.msg.contains("Connection Initiated")
                        && log.msg.contains("Type=SSH") && log.msg.contains("Platform=Android")));
        assertFalse("no validation errors", ShadowLog.getLogsForTag("Avo").stream().anyMatch(log ->
                log.type == Log.WARN && log.msg.contains("required property")));
    }

    @Test
    public void eachConnectionStartLogsItsOwnOptions() throws Exception {
        signInPaid();
        // A shared row for "localhost" makes the first event carry AddressType=hostname and
        // IsSharedEntity=yes, while the paid plan keeps agent forwarding enabled.
        HostDBModel row = new HostDBModel("shared", "localhost", mServer.getPort(), TestSshServer.USER);
        row.setShared(true);
        DataManager.getInstance().getHostDbAdapter().putItem(row);
        Host named = sshHost(mServer);
        named.setHost("localhost");
        named.getSafeSshProperties().setUseAgentForwarding(true);
        startTerminal(mContext, named, row.getIdInDatabase());
        // logged matches any Avo line, so each waitFor uses options that only its own event can
        // carry; the second event differs in every one of its four options.
        waitFor("the named host's options", 20000, () -> logged("Proxy=no", "AgentForwarding=enabled",
                "AddressType=hostname", "IsSharedEntity=yes"));
        // The proxy is closed when the block ends, after its event has been seen.
        try (TestHttpProxy proxy = new TestHttpProxy()) {
            Host proxied = sshHost(mServer);
            proxied.getSafeSshProperties().setProxy(new Proxy(ProxyType.http, "127.0.0.1", proxy.getPort(), null));
            startTerminal(mContext, proxied, 904);
            waitFor("the proxied address's options", 20000, () -> logged("Proxy=yes", "AgentForwarding=disabled",
                    "AddressType=IPv4", "IsSharedEntity=no"));
        }
    }

    @Test
    public void derivedDistributionsAreDetectedAsThemselves() throws Exception {
        // Each pair is the expected OsModelType constant name and the os-release text to serve;
        // for derived systems the expected type follows ID rather than ID_LIKE, so linuxmint with
        // ID_LIKE "ubuntu debian" must come back as linuxmint.
        String[][] releases = {
                {"linuxmint", "NAME=\"Linux Mint\"\nID=linuxmint\nID_LIKE=\"ubuntu debian\"\nUBUNTU_CODENAME=jammy"},
                {"raspbian", "NAME=\"Raspbian GNU/Linux\"\nID=raspbian\nID_LIKE=debian"},
                {"redhat", "NAME=\"Red Hat Enterprise Linux\"\nID=\"rhel\"\nID_LIKE=\"fedora\"\nLOGO=\"fedora-logo-icon\""},
                {"ubuntu", "NAME=\"Ubuntu\"\nID=ubuntu\nID_LIKE=debian"},
                {"debian", "NAME=\"Debian GNU/Linux\"\nID=debian"},
                {"fedora", "NAME=\"Fedora Linux\"\nID=fedora\nBUG_REPORT_URL=\"https://bugzilla.redhat.com/\""}};
        // One file is rewritten on each round, so every new session reads the next release text.
        mServer.osRelease = Files.createTempFile("os-release", "");
        for (String[] release : releases) {
            Files.write(mServer.osRelease, release[1].getBytes(StandardCharsets.UTF_8));
            int id = startTerminal(mContext, sshHost(mServer), 905);
            // The OS type is polled until it is set, and then compared exactly.
            waitFor("the OS of " + release[0], 20000,
                    () -> SessionManager.getInstance().getActiveConnection(id).getOsModelType() != null);
            assertEquals(OsModelType.valueOf(release[0]), SessionManager.getInstance().getActiveConnection(id).getOsModelType());
            // Each round ends with its session disconnected, so the next round starts fresh while
            // reusing host id 905.
            disconnectTerminalSessions();
        }
    }

    /**
     * True when any Avo line contains "Connection Initiated" and every given option, whichever
     * event logged it.
     */
    private static boolean logged(String... options) {
        return ShadowLog.getLogsForTag("Avo").stream().anyMatch(log -> log.msg.contains("Connection Initiated")
                && Arrays.stream(options).allMatch(log.msg::contains));
    }
}
