/*
 * Runs terminal sessions against a TestSshServer on loopback and checks what the app does around
 * them: launching TerminalActivity, typing on the screen, posting bus events, listing, reopening
 * and disconnecting sessions, handling failed or blank hosts, and finding URLs on the emulator
 * screen. Each test starts a session through the SessionTestSupport helpers with a host id and
 * then waits, with a time limit, for a session state or for recorded events. setUp gives every
 * test a fresh server, an activity context whose started intents can be read back, and an event
 * recorder. tearDown undoes these in reverse order.
 */
package com.server.auditor.ssh.client.session;

import static com.server.auditor.ssh.client.session.SessionTestSupport.disconnectTerminalSessions;
import static com.server.auditor.ssh.client.session.SessionTestSupport.failureShown;
import static com.server.auditor.ssh.client.session.SessionTestSupport.nextPrompt;
import static com.server.auditor.ssh.client.session.SessionTestSupport.showPrompt;
import static com.server.auditor.ssh.client.session.SessionTestSupport.sshHost;
import static com.server.auditor.ssh.client.session.SessionTestSupport.startTerminal;
import static com.server.auditor.ssh.client.session.SessionTestSupport.terminalStarted;
import static com.server.auditor.ssh.client.session.SessionTestSupport.unlockApp;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitConnected;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitFor;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitGone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.DataManager;
import com.server.auditor.ssh.client.connection.state.SessionsUpdatedEvent;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.session.events.ConnectionLogEvent;
import com.server.auditor.ssh.client.session.events.ConnectionsChangedEvent;
import com.server.auditor.ssh.client.session.events.SessionClosedEvent;
import com.server.auditor.ssh.client.session.events.SessionConnectedEvent;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;
import com.server.auditor.ssh.client.testing.TestSshServer;
import com.valmenex.terminal.utils.TerminalUrlDetector;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import engine.terminal.core.session.TerminalSession;
import terminal.emulator.core.session.Screen;
import terminal.emulator.core.session.TerminalBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * SSH terminal sessions started through TerminalConnectionManager against a real SSH server on
 * 127.0.0.1: connect, screen, typing, list, reopen, disconnect, failures, URLs on screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SshTerminalSessionTest {

    /**
     * A new server for each test, listening on a loopback port; tearDown closes it last.
     */
    private TestSshServer mServer;
    private Activity mContext;
    /**
     * JUnit builds a new instance for every test method, so ids restart at 100 in each test.
     * Post-increment gives each session in a test its own id: 100, then 101.
     */
    private long mNextHostId = 100;
    /**
     * Holds the bus events posted while the test runs; tests query it with has and of, and reset
     * it with clear.
     */
    private SessionTestSupport.BusEvents mEvents;

    @Before
    public void setUp() throws Exception {
        mServer = new TestSshServer();
        // The activity goes through its full lifecycle so sessions can start activities from it,
        // and shadowOf(mContext) can read those intents back.
        mContext = Robolectric.buildActivity(Activity.class).setup().get();
        mEvents = SessionTestSupport.BusEvents.record();
    }

    @After
    public void tearDown() throws Exception {
        // Recording stops first, then every terminal session is disconnected while the server is
        // still up, and only then is the server closed.
        mEvents.close();
        disconnectTerminalSessions();
        mServer.close();
    }

    @Test
    public void connectsShowsTheShellAndSendsWhatIsTyped() throws Exception {
        // Marks the app as unlocked; without this no TerminalActivity is opened, as
        // lockedAppOpensNoTerminal shows.
        unlockApp();
        int id = startTerminal(mContext, sshHost(mServer), mNextHostId++);
        waitConnected(id, 20000);
        // Both event types must have been recorded within the limit; a connected session alone
        // does not satisfy this wait.
        waitFor("connected events", 20000, () -> mEvents.has(SessionConnectedEvent.class) && mEvents.has(ConnectionsChangedEvent.class));

        Intent started = terminalStarted(mContext);
        assertNotNull("TerminalActivity was opened", started);
        // The session id travels in the "parameter_history" extra; a missing extra reads as -1 and
        // fails the comparison.
        assertEquals(id, started.getIntExtra("parameter_history", -1));

        // The activity is built from the launch intent itself, so it is bound to the session that
        // just connected.
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, started).setup().get();
        EditText input = activity.findViewById(R.id.terminal_input);
        TextView screen = activity.findViewById(R.id.terminal_screen);
        // The remote shell expands $((40+2)) to 42, so "hello-42" can only come from the command
        // having run, never from an echo of the typed text.
        input.setText("echo hello-$((40+2))");
        activity.findViewById(R.id.terminal_send).performClick();
        waitFor("the remote answer on screen", 10000, () -> screen.getText().toString().contains("hello-42"));
    }

    @Test
    public void lockedAppOpensNoTerminal() throws Exception {
        // Nothing stored: the main screen never showed, so the app counts as locked.
        waitConnected(startTerminal(mContext, sshHost(mServer), mNextHostId++), 20000);
        // The session still connects and posts its event; only the activity launch is skipped.
        waitFor("connected event", 20000, () -> mEvents.has(SessionConnectedEvent.class));
        assertNull(terminalStarted(mContext));
    }

    @Test
    public void withLogsEachConnectionLogLineIsPostedAsAnEvent() throws Exception {
        // Snapshot of the existing ids. The launch method below returns no id, so the new session
        // is found as the difference.
        List<Integer> before = SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds();
        Host host = sshHost(mServer);
        host.setId(mNextHostId++);
        TerminalConnectionManager.startHostTerminalSessionWithLogs(mContext, host);
        List<Integer> ids = new ArrayList<>(SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds());
        ids.removeAll(before);
        // Throws if no new id was added, so a session that was never created fails the test here.
        int id = ids.get(0);
        waitConnected(id, 20000);

        // The log is read once the session has connected and is compared with the events as a
        // whole.
        String log = SessionManager.getInstance().getTerminalSession(id).getSessionLogger().getLog();
        List<String> lines = new ArrayList<>();
        waitFor("every log line as an event", 20000, () -> {
            // Cleared on every poll so repeated checks do not pile up lines.
            lines.clear();
            for (ConnectionLogEvent event : mEvents.of(ConnectionLogEvent.class)) {
                lines.add(event.getLine());
            }
            // Events must match the log lines exactly, in order and in number; a log of "a\nb"
            // needs the events "a" then "b". split drops trailing empty strings, so a final
            // newline adds no line.
            return lines.equals(Arrays.asList(log.split("\n")));
        });
        assertTrue(lines.contains("Authenticated, connection established"));
    }

    @Test
    public void listsReopensAndDisconnects() throws Exception {
        Host first = sshHost(mServer);
        Host second = sshHost(mServer);
        // Fixed host ids 7 and 8 let the reopen step below tell the two sessions apart.
        int a = startTerminal(mContext, first, 7);
        int b = startTerminal(mContext, second, 8);
        waitConnected(a, 20000);
        waitConnected(b, 20000);

        List<Integer> ids = SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds();
        assertTrue(ids.contains(a) && ids.contains(b));
        assertEquals(2, SessionManager.getInstance().getActiveTerminalConnection().size());

        // Reopen: the live session of host 7 is shown again, nothing new starts.
        while (shadowOf(mContext).getNextStartedActivity() != null) {
            // drain
        }
        // The drain loop above emptied the started-activity queue, so the next intent read is the
        // one produced by this reopen call.
        TerminalConnectionManager.openLastActiveTerminalSession(mContext, first);
        Intent reopened = shadowOf(mContext).getNextStartedActivity();
        assertEquals(a, reopened.getIntExtra("parameter_history", -1));
        // The count is still 2, which shows that reopening started no new session.
        assertEquals(2, SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds().size());

        // Cleared so that the closed events checked below come from this disconnect only.
        mEvents.clear();
        SessionManager.getInstance().getTerminalSessionHelper().disconnectTerminalSession(a);
        waitGone(a, 10000);
        waitFor("closed events", 20000, () -> mEvents.has(SessionClosedEvent.class) && mEvents.has(SessionsUpdatedEvent.class));

        // The second session is ended through its Host, not its id, which exercises the other
        // disconnect call.
        SessionManager.getInstance().getTerminalSessionHelper().disconnectTerminalSession(second);
        waitGone(b, 10000);
        assertTrue(SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds().isEmpty());
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        // The host row is stored first so that failure handling has a database row to update; its
        // database id becomes the session's host id.
        HostDBModel row = new HostDBModel("wrong", "127.0.0.1", mServer.getPort(), TestSshServer.USER);
        DataManager.getInstance().getHostDbAdapter().putItem(row);
        // TestSshServer rejects the password "wrong", so authentication fails.
        int id = startTerminal(mContext, sshHost(mServer.getPort(), TestSshServer.USER, "wrong"), row.getIdInDatabase());
        // SshOptions.onFailed hands the session log's last error to the failure screen.
        assertTrue(failureShown(20000).startsWith("Auth fail"));
        waitGone(id, 20000);
        // A failed session is removed, so looking it up returns null.
        assertNull(SessionManager.getInstance().getTerminalSession(id));
        // onSessionConnectFailed reached the creation listener: it stamps the host row's interaction date only.
        HostDBModel stored = DataManager.getInstance().getHostDbAdapter().getItemByLocalId(row.getIdInDatabase());
        assertNotNull(stored.getInteractionDate());
        // The use counter stays at 0, while the interaction date was set above.
        assertEquals(0, stored.getUseCounter());
    }

    @Test
    public void blankHostConnectsNothingAndCloseDropsItsEntry() throws Exception {
        unlockApp();
        Host host = sshHost(mServer);
        // An address of only spaces, so there is nothing to connect to.
        host.setHost("   ");
        int id = startTerminal(mContext, host, mNextHostId++);
        // Pressing the second button of the prompt shown for the blank host closes the session;
        // its entry then disappears.
        showPrompt(nextPrompt(15000)).findViewById(R.id.prompt_second_button).performClick();
        waitGone(id, 10000);
        // No connected event was ever posted for the blank host.
        assertFalse(mEvents.has(SessionConnectedEvent.class));

        // Reopened with an address, the host starts and shows a new session.
        host.setHost("127.0.0.1");
        // With no live session for this host, the reopen call starts a new one.
        TerminalConnectionManager.openLastActiveTerminalSession(mContext, host);
        // The new session is taken as the largest id, so this relies on each new session getting a
        // higher id than the earlier ones.
        int next = Collections.max(SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds());
        waitConnected(next, 20000);
        waitFor("its terminal", 20000, () -> {
            // Earlier intents may still be queued, so polling continues until an intent for the
            // new id turns up.
            Intent started = terminalStarted(mContext);
            return started != null && started.getIntExtra("parameter_history", -1) == next;
        });
    }

    @Test
    public void findsTheUrlThatTheShellPrintedAtTheTappedCell() throws Exception {
        // waitConnected returns the connected session, which is then written to directly.
        TerminalSession session = waitConnected(startTerminal(mContext, sshHost(mServer), mNextHostId++), 20000);
        String url = "https://example.com/page-42";
        // The command line shows "$((40+2))" while the output shows 42, so the full URL appears
        // only on the output row.
        session.write("echo see https://example.com/page-$((40+2)) now\n");
        waitFor("the URL on screen", 10000, () -> session.getEmulator().getScreenText().contains(url));

        TerminalBuffer buffer = session.getEmulator().getTerminalBuffer();
        Screen screen = buffer.getScreen();
        int row = 0;
        // Scans rows from the top; the wait above already confirmed that some row holds the URL.
        while (!screen.getLine(row).contains(url)) {
            row++;
        }
        int column = screen.getLine(row).indexOf(url);
        TerminalUrlDetector detector = new TerminalUrlDetector(buffer);
        // column + 8 skips the 8-character scheme prefix and lands inside the URL, so exactly that
        // URL is found.
        assertEquals(Collections.singletonList(url), detector.getUrlsAt(column + 8, row));
        // After the URL the line reads " now", which takes 4 cells, so column + length + 6 is 2
        // cells past the "w" and outside any URL.
        assertTrue("a tap past the URL finds none", detector.getUrlsAt(column + url.length() + 6, row).isEmpty());
    }
}
