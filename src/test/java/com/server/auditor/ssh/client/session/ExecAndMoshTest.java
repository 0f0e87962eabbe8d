/*
 * Tests exec sessions and Mosh sessions against a TestSshServer. The exec test drives
 * SessionManager's exec helper directly, with listeners that capture the output, the exit status
 * and the connect. The Mosh tests start a terminal with useMosh and a chosen server command, then
 * check either the connection and the pause events recorded by BusEvents, or the failure text
 * returned by failureShown and the removal of the session. setUp starts recording bus events
 * before any session exists, and tearDown stops recording, disconnects the sessions and closes the
 * server, in that order.
 */
package com.server.auditor.ssh.client.session;

import static com.server.auditor.ssh.client.session.SessionTestSupport.disconnectTerminalSessions;
import static com.server.auditor.ssh.client.session.SessionTestSupport.failureShown;
import static com.server.auditor.ssh.client.session.SessionTestSupport.sshHost;
import static com.server.auditor.ssh.client.session.SessionTestSupport.startTerminal;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitConnected;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitFor;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitGone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.shell.params.SessionParameters;
import com.server.auditor.ssh.client.testing.TestSshServer;
import com.valmenex.terminal.transport.ssh.callbacks.ExecErrorListener;
import com.valmenex.terminal.transport.ssh.callbacks.ExecResultListener;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.arch.ExecCommand;
import com.valmenex.terminal.transport.mosh.MoshClientSessionTransport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.atomic.AtomicReference;

import engine.terminal.core.session.TerminalSession;
import engine.terminal.core.transport.common.types.TransportType;
import terminal.emulator.core.session.common.base.BaseSession;

/**
 * Exec sessions and Mosh sessions (mosh-server started over exec) against a real SSH server.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ExecAndMoshTest {

    private TestSshServer mServer;
    private Activity mContext;
    /**
     * Static, so each host across this class's tests gets a new id from 500 up; startMosh and the
     * exec test each take the next value.
     */
    private static long sNextHostId = 500;
    private SessionTestSupport.BusEvents mEvents;

    @Before
    public void setUp() throws Exception {
        mServer = new TestSshServer();
        mContext = Robolectric.buildActivity(Activity.class).setup().get();
        mEvents = SessionTestSupport.BusEvents.record();
    }

    @After
    public void tearDown() throws Exception {
        mEvents.close();
        disconnectTerminalSessions();
        mServer.close();
    }

    @Test
    public void execRunsACommandAndHandsOverItsOutput() throws Exception {
        Host host = sshHost(mServer);
        host.setId(sNextHostId++);
        // The id is allocated for the host before the exec session exists, so
        // getActiveConnection(id) below can resolve a connection for it.
        int id = SessionManager.getInstance().allocateNextTerminalSessionId(host);
        AtomicReference<String> result = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        AtomicReference<Boolean> connected = new AtomicReference<>(false);
        // The command prints exec-42 and exits with status 5.
        ExecCommand command = new ExecCommand("echo exec-42; exit 5", false, new ExecResultListener() {
            @Override
            public boolean onResult(String s) {
                result.set(s);
                return true;
            }
        }, new ExecErrorListener() {
            @Override
            public void onError(int type, int code, String s) {
                // Stores type and code separated by a space; the test expects "2 5", meaning exit
                // status 5 is reported through the error listener with type 2.
                error.set(type + " " + code);
            }
        });
        SessionManager.getInstance().getExecSessionHelper().createExecSession(
                SessionManager.getInstance().getActiveConnection(id), command, id, new SessionCreatedListener() {
                    @Override
                    public void onSessionConnectFailed(int statusCode) {
                    }

                    @Override
                    public void onSessionConnected(BaseSession<?> session) {
                        connected.set(true);
                    }

                    @Override
                    public void onSessionDisconnected(BaseSession<?> session) {
                    }
                }, new SessionParameters(), false);
        // Right after creation, either the session is stored under the id or the output has
        // already arrived, which covers a command that finished before this check.
        assertTrue(SessionManager.getInstance().mSessionStorageService.execSessions.get(id) != null
                || result.get() != null);
        waitFor("exec output and exit status", 20000, () -> result.get() != null && error.get() != null);
        assertEquals("exec-42", result.get().trim());
        assertEquals("2 5", error.get());
        assertTrue(connected.get());
        // Once the command has ended, the session is expected to be removed from storage.
        waitFor("exec session removed", 10000,
                () -> SessionManager.getInstance().mSessionStorageService.execSessions.get(id) == null);
    }

    /**
     * Returns the terminal session id for an SSH host set to use Mosh with the given server
     * command.
     */
    private int startMosh(String serverCommand) {
        Host host = sshHost(mServer);
        host.getSafeSshProperties().setUseMosh(true);
        host.getSafeSshProperties().setMoshServerCommand(serverCommand);
        return startTerminal(mContext, host, sNextHostId++);
    }

    @Test
    public void moshStartsTheServerConnectsAndPostsPauseAndResume() throws Exception {
        // The server quits by itself when no client has spoken to it for 5 seconds.
        int id = startMosh("env MOSH_SERVER_NETWORK_TMOUT=5 mosh-server new -s -l LANG=en_US.UTF-8");
        // Mosh needs the exec step and then the Mosh connection, hence the longer 30 second wait.
        TerminalSession session = waitConnected(id, 30000);
        assertEquals(TransportType.MOSH, session.getTransportType());

        session.setPaused(true);
        assertTrue(session.isPaused());
        // Each setPaused call is expected to post exactly one OnPauseResumeMoshEvent, so the count
        // goes 1 and then 2.
        assertEquals(1, mEvents.of(MoshClientSessionTransport.OnPauseResumeMoshEvent.class).size());
        session.setPaused(false);
        assertFalse(session.isPaused());
        assertEquals(2, mEvents.of(MoshClientSessionTransport.OnPauseResumeMoshEvent.class).size());
    }

    @Test
    public void serverCommandErrorFailsWithItsTextTypeAndCode() throws Exception {
        // The command writes "oops" to stderr and exits 3; the expected failure text is that
        // output followed by error type 2 and code 3, matching the type seen in the exec test.
        int id = startMosh("echo oops >&2; exit 3");
        assertEquals("oops\n\nError type: 2\nError code: 3", failureShown(20000));
        waitGone(id, 10000);
        assertNull(SessionManager.getInstance().getTerminalSession(id));
    }

    @Test
    public void aReplyOfSeveralLinesFailsOnceOrConnectsOnItsMoshLine() throws Exception {
        // Two lines of output and exit status 1; the failure must be shown once, with the
        // mosh_server_error text and both lines under "Raw response".
        int id = startMosh("printf 'no locale\\nsecond line\\n'; exit 1");
        String moshError = RuntimeEnvironment.getApplication().getString(R.string.mosh_server_error);
        assertEquals(moshError + "\n\nRaw response:\nno locale\nsecond line", failureShown(20000));
        waitFor("exec session ended", 20000,
                () -> SessionManager.getInstance().mSessionStorageService.execSessions.get(id) == null);
        // No activity is started for the failed session.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(SessionTestSupport.gone(id));

        // Here a "notice" line comes before mosh-server's reply, and stderr is merged in; the test
        // still expects a connection, so the client must pick out the Mosh line among several.
        waitConnected(startMosh("echo notice; env MOSH_SERVER_NETWORK_TMOUT=5 mosh-server new -s -l LANG=en_US.UTF-8 2>&1"), 30000);
    }

    @Test
    public void anotherServerReplyFails() throws Exception {
        // A single line that is not a mosh-server reply, with exit status 0.
        int id = startMosh("echo not-a-mosh-server");
        String moshError = RuntimeEnvironment.getApplication().getString(R.string.mosh_server_error);
        assertEquals(moshError + "\n\nRaw response:\nnot-a-mosh-server", failureShown(20000));
        waitGone(id, 20000);
        assertNull(SessionManager.getInstance().getTerminalSession(id));
    }
}
