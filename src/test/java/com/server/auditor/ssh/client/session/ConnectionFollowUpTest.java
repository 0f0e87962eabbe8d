package com.server.auditor.ssh.client.session;

import static com.server.auditor.ssh.client.session.SessionTestSupport.signInPaid;
import static com.server.auditor.ssh.client.session.SessionTestSupport.sshHost;
import static com.server.auditor.ssh.client.session.SessionTestSupport.unlockApp;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.server.auditor.ssh.client.app.DataManager;
import com.server.auditor.ssh.client.connection.state.ConnectionStatus;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.os.models.OsModelType;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;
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
 * Issue 7 jobs 3, 4 and 6 on SSH sessions started through TerminalConnectionManager against a real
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
        mContext = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        for (int id : SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds()) {
            SessionManager.getInstance().getTerminalSessionHelper().disconnectTerminalSession(id);
        }
        mServer.close();
    }

    private Host host(long hostId) {
        Host host = sshHost(mServer.getPort(), TestSshServer.USER, TestSshServer.PASSWORD);
        host.setId(hostId);
        return host;
    }

    private int start(Host host) {
        int[] id = {-1};
        TerminalConnectionManager.startTerminalSession(mContext, host, sessionId -> id[0] = sessionId);
        return id[0];
    }

    private static TerminalSession connected(int id) throws InterruptedException {
        waitFor("session " + id + " connected", 20000, () -> {
            ActiveConnection c = SessionManager.getInstance().getActiveConnection(id);
            TerminalSession s = SessionManager.getInstance().getTerminalSession(id);
            return c != null && c.getConnectionStatus() == ConnectionStatus.success && s != null && s.isConnected();
        });
        return SessionManager.getInstance().getTerminalSession(id);
    }

    private boolean terminalOpened() {
        Intent next;
        while ((next = shadowOf(mContext).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(TerminalActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void remoteOsAndHistoryReachTheConnectionTheHostRowAndTheDatabase() throws Exception {
        Path home = Files.createTempDirectory("home");
        // Oldest first, as a shell writes it; the second line carries a timestamp prefix.
        Files.write(home.resolve(".sh_history"), Arrays.asList("ls -la", ": 1700000000:0;uname -a", ""),
                StandardCharsets.UTF_8);
        mServer.home = home;
        HostDBModel row = new HostDBModel("meta", "127.0.0.1", mServer.getPort(), TestSshServer.USER);
        DataManager.getInstance().getHostDbAdapter().putItem(row);

        int id = start(host(row.getIdInDatabase()));

        waitFor("the history stored, newest first", 20000, () -> DataManager.getInstance().getHistoryDbAdapter()
                .getCommands().equals(Arrays.asList("uname -a", "ls -la")));
        OsModelType osType = SessionManager.getInstance().getActiveConnection(id).getOsModelType();
        assertNotEquals(OsModelType.unknown, osType);
        assertEquals(osType, DataManager.getInstance().getHostDbAdapter().getItemByLocalId(row.getIdInDatabase())
                .getOsModelType());
    }

    @Test
    public void paidPlanRunsTheStartupSnippetOfASnippetOnlySession() throws Exception {
        signInPaid();
        unlockApp();
        Host host = host(901);
        host.getSafeSshProperties().setStartupSnippet(new SnippetItem("echo $((40+2))", true));
        int[] id = {-1};
        TerminalConnectionManager.startSnippetTerminalSession(mContext, host, sessionId -> id[0] = sessionId, true);

        SnippetExecutionResult result = SessionManager.getInstance().getSnippetExecutionResult(id[0]);
        waitFor("the script's output as its code", 20000, () -> Integer.valueOf(42).equals(result.getResultCode()));
        // Any line that is not all digits counts as no code.
        connected(id[0]).write("echo done\n");
        waitFor("a line that is no number", 10000, () -> result.getResultCode() == Integer.MIN_VALUE);
        assertFalse("a snippet-only session opens no terminal", terminalOpened());
    }

    @Test
    public void freePlanRunsNoStartupSnippet() throws Exception {
        Host host = host(902);
        host.getSafeSshProperties().setStartupSnippet(new SnippetItem("echo snippet-ran", true));
        int id = start(host);

        TerminalSession session = connected(id);
        session.write("echo marker-$((6*7))\n");
        waitFor("the typed command's answer", 10000, () -> session.getEmulator().getScreenText().contains("marker-42"));
        assertFalse(session.getEmulator().getScreenText().contains("snippet-ran"));
        assertNull(SessionManager.getInstance().getSnippetExecutionResult(id).getResultCode());
    }

    @Test
    public void connectionStartIsValidatedAndLoggedByTheAnalyticsEvents() throws Exception {
        connected(start(host(903)));

        waitFor("the event in the log", 20000, () -> ShadowLog.getLogsForTag("Avo").stream().anyMatch(log ->
                log.type == Log.INFO && log.msg.contains("Connection Initiated")
                        && log.msg.contains("Type=SSH") && log.msg.contains("Platform=Android")));
        assertFalse("no validation errors", ShadowLog.getLogsForTag("Avo").stream().anyMatch(log ->
                log.type == Log.WARN && log.msg.contains("required property")));
    }
}
