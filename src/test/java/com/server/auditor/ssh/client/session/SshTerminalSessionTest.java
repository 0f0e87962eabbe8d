package com.server.auditor.ssh.client.session;

import static com.server.auditor.ssh.client.session.SessionTestSupport.failureShown;
import static com.server.auditor.ssh.client.session.SessionTestSupport.sshHost;
import static com.server.auditor.ssh.client.session.SessionTestSupport.unlockApp;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitFor;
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
import com.server.auditor.ssh.client.connection.state.ConnectionStatus;
import com.server.auditor.ssh.client.connection.state.SessionsUpdatedEvent;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SSH terminal sessions started through TerminalConnectionManager against a real SSH server on
 * 127.0.0.1: connect, screen, typing, list, reopen, disconnect, failures, URLs on screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SshTerminalSessionTest {

    private TestSshServer mServer;
    private Activity mContext;
    private long mNextHostId = 100;
    private final List<Object> mEvents = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(Object event) {
        mEvents.add(event);
    }

    @Before
    public void setUp() throws Exception {
        mServer = new TestSshServer();
        mContext = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        for (int id : SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds()) {
            SessionManager.getInstance().getTerminalSessionHelper().disconnectTerminalSession(id);
        }
        mServer.close();
    }

    private int start(Host host) throws Exception {
        int[] id = {-1};
        if (host.getId() == 0) {
            host.setId(mNextHostId++);
        }
        TerminalConnectionManager.startTerminalSession(mContext, host, sessionId -> id[0] = sessionId);
        assertTrue(id[0] > 0);
        return id[0];
    }

    private void waitConnected(int id) throws Exception {
        waitFor("session " + id + " connected", 20000, () -> {
            ActiveConnection c = SessionManager.getInstance().getActiveConnection(id);
            return c != null && c.getConnectionStatus() == ConnectionStatus.success
                    && SessionManager.getInstance().getTerminalSession(id) != null
                    && SessionManager.getInstance().getTerminalSession(id).isConnected();
        });
    }

    private boolean hasEvent(Class<?> type) {
        for (Object event : mEvents) {
            if (type.isInstance(event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void connectsShowsTheShellAndSendsWhatIsTyped() throws Exception {
        unlockApp();
        Host host = sshHost(mServer.getPort(), TestSshServer.USER, TestSshServer.PASSWORD);
        int id = start(host);
        waitConnected(id);
        waitFor("connected events", 20000, () -> hasEvent(SessionConnectedEvent.class) && hasEvent(ConnectionsChangedEvent.class));

        Intent started = null;
        Intent next;
        while ((next = shadowOf(mContext).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(TerminalActivity.class.getName())) {
                started = next;
            }
        }
        assertNotNull("TerminalActivity was opened", started);
        assertEquals(id, started.getIntExtra("parameter_history", -1));

        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, started).setup().get();
        EditText input = activity.findViewById(R.id.terminal_input);
        TextView screen = activity.findViewById(R.id.terminal_screen);
        input.setText("echo hello-$((40+2))");
        activity.findViewById(R.id.terminal_send).performClick();
        waitFor("the remote answer on screen", 10000, () -> screen.getText().toString().contains("hello-42"));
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
    public void lockedAppOpensNoTerminal() throws Exception {
        // Nothing stored: the main screen never showed, so the app counts as locked.
        int id = start(sshHost(mServer.getPort(), TestSshServer.USER, TestSshServer.PASSWORD));
        waitConnected(id);
        waitFor("connected event", 20000, () -> hasEvent(SessionConnectedEvent.class));
        assertFalse(terminalOpened());
    }

    @Test
    public void withLogsEachConnectionLogLineIsPostedAsAnEvent() throws Exception {
        List<Integer> before = SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds();
        Host host = sshHost(mServer.getPort(), TestSshServer.USER, TestSshServer.PASSWORD);
        host.setId(mNextHostId++);
        TerminalConnectionManager.startHostTerminalSessionWithLogs(mContext, host);
        List<Integer> ids = new ArrayList<>(SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds());
        ids.removeAll(before);
        int id = ids.get(0);
        waitConnected(id);

        String log = SessionManager.getInstance().getTerminalSession(id).getSessionLogger().getLog();
        List<String> lines = new ArrayList<>();
        waitFor("every log line as an event", 20000, () -> {
            lines.clear();
            for (Object event : mEvents) {
                if (event instanceof ConnectionLogEvent) {
                    lines.add(((ConnectionLogEvent) event).getLine());
                }
            }
            return lines.equals(Arrays.asList(log.split("\n")));
        });
        assertTrue(lines.contains("Authenticated, connection established"));
    }

    @Test
    public void listsReopensAndDisconnects() throws Exception {
        Host first = sshHost(mServer.getPort(), TestSshServer.USER, TestSshServer.PASSWORD);
        first.setId(7);
        Host second = sshHost(mServer.getPort(), TestSshServer.USER, TestSshServer.PASSWORD);
        second.setId(8);
        int a = start(first);
        int b = start(second);
        waitConnected(a);
        waitConnected(b);

        List<Integer> ids = SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds();
        assertTrue(ids.contains(a) && ids.contains(b));
        assertEquals(2, SessionManager.getInstance().getActiveTerminalConnection().size());

        // Reopen: the live session of host 7 is shown again, nothing new starts.
        while (shadowOf(mContext).getNextStartedActivity() != null) {
            // drain
        }
        TerminalConnectionManager.openLastActiveTerminalSession(mContext, first);
        Intent reopened = shadowOf(mContext).getNextStartedActivity();
        assertEquals(a, reopened.getIntExtra("parameter_history", -1));
        assertEquals(2, SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds().size());

        mEvents.clear();
        SessionManager.getInstance().getTerminalSessionHelper().disconnectTerminalSession(a);
        waitFor("session a removed", 10000, () -> SessionManager.getInstance().getActiveConnection(a) == null);
        waitFor("closed events", 20000, () -> hasEvent(SessionClosedEvent.class) && hasEvent(SessionsUpdatedEvent.class));

        SessionManager.getInstance().getTerminalSessionHelper().disconnectTerminalSession(second);
        waitFor("session b removed", 10000, () -> SessionManager.getInstance().getActiveConnection(b) == null);
        assertTrue(SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds().isEmpty());
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        HostDBModel row = new HostDBModel("wrong", "127.0.0.1", mServer.getPort(), TestSshServer.USER);
        DataManager.getInstance().getHostDbAdapter().putItem(row);
        Host host = sshHost(mServer.getPort(), TestSshServer.USER, "wrong");
        host.setId(row.getIdInDatabase());
        int id = start(host);
        // SshOptions.onFailed hands the session log's last error to the failure screen.
        assertTrue(failureShown(20000).startsWith("Auth fail"));
        waitFor("entry removed after the failure", 20000, () -> SessionManager.getInstance().getActiveConnection(id) == null);
        assertNull(SessionManager.getInstance().getTerminalSession(id));
        // onSessionConnectFailed reached the creation listener: it stamps the host row's interaction date only.
        HostDBModel stored = DataManager.getInstance().getHostDbAdapter().getItemByLocalId(row.getIdInDatabase());
        assertNotNull(stored.getInteractionDate());
        assertEquals(0, stored.getUseCounter());
    }

    @Test
    public void blankHostConnectsNothing() throws Exception {
        Host host = sshHost(mServer.getPort(), TestSshServer.USER, TestSshServer.PASSWORD);
        host.setHost("   ");
        int id = start(host);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(SessionManager.getInstance().getTerminalSession(id));
        assertFalse(hasEvent(SessionConnectedEvent.class));
    }

    @Test
    public void findsTheUrlThatTheShellPrintedAtTheTappedCell() throws Exception {
        int id = start(sshHost(mServer.getPort(), TestSshServer.USER, TestSshServer.PASSWORD));
        waitConnected(id);
        TerminalSession session = SessionManager.getInstance().getTerminalSession(id);
        String url = "https://example.com/page-42";
        session.write("echo see https://example.com/page-$((40+2)) now\n");
        waitFor("the URL on screen", 10000, () -> session.getEmulator().getScreenText().contains(url));

        TerminalBuffer buffer = session.getEmulator().getTerminalBuffer();
        Screen screen = buffer.getScreen();
        int row = 0;
        while (!screen.getLine(row).contains(url)) {
            row++;
        }
        int column = screen.getLine(row).indexOf(url);
        TerminalUrlDetector detector = new TerminalUrlDetector(buffer);
        assertEquals(Collections.singletonList(url), detector.getUrlsAt(column + 8, row));
        assertTrue("a tap past the URL finds none", detector.getUrlsAt(column + url.length() + 6, row).isEmpty());
    }
}
