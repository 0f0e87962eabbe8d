/*
 * Gathers the static steps the session tests share: building hosts, starting terminal sessions,
 * checking and waiting for their state, reading prompt and terminal screens from Robolectric's
 * started-activity queues, and recording EventBus events. Waits go through waitFor, which runs the
 * main looper between checks so that work posted there can make progress. The queue readers
 * consume the intents they pass over, so each started activity is seen by one reader only, and
 * skipped ones are gone.
 */
package com.server.auditor.ssh.client.session;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.connection.state.ConnectionStatus;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.network.auth.AuthStorage;
import com.server.auditor.ssh.client.pincode.PinCodeValues;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;
import com.server.auditor.ssh.client.testing.TestSshServer;
import com.valmenex.termius.libtermius.wrappers.KeyboardInteractiveRequestActivity;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import engine.terminal.core.session.TerminalSession;

/**
 * Shared steps of the session-layer tests.
 */
public final class SessionTestSupport {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private SessionTestSupport() {
    }

    public static Host sshHost(int port, String user, String password) {
        Host host = new Host();
        host.setHost("127.0.0.1");
        host.setType(ConnectionType.ssh);
        SshProperties properties = new SshProperties();
        properties.setPort(port);
        if (user != null) {
            properties.setIdentity(new Identity(user, password));
        }
        host.setConfig(ConnectionType.ssh, properties);
        return host;
    }

    /** An SSH host on the test server, with its user and password. */
    static Host sshHost(TestSshServer server) {
        return sshHost(server.getPort(), TestSshServer.USER, TestSshServer.PASSWORD);
    }

    /**
     * A local-shell host that runs the program at path, with no address or port.
     */
    static Host localHost(String path) {
        Host host = new Host();
        host.setType(ConnectionType.local);
        host.setConfig(ConnectionType.local, new LocalProperties(path));
        return host;
    }

    /**
     * Starts a terminal session for the host, under the given host id, through
     * TerminalConnectionManager and returns the session id it hands back.
     */
    static int startTerminal(Context context, Host host, long hostId) {
        // The host id is set before the start, so the session carries it.
        host.setId(hostId);
        // One-element array so the callback can write the id.
        int[] id = {-1};
        TerminalConnectionManager.startTerminalSession(context, host, sessionId -> id[0] = sessionId);
        // The id is read right after the call, so the callback must have run inside
        // startTerminalSession; if it did not, the id is still -1 and this throws, as it does for
        // 0.
        if (id[0] <= 0) {
            throw new AssertionError("no session id handed back: " + id[0]);
        }
        return id[0];
    }

    /**
     * Connected means both an active connection with success status and a terminal session that
     * reports connected; either one alone is not enough.
     */
    static boolean connected(int id) {
        ActiveConnection c = SessionManager.getInstance().getActiveConnection(id);
        TerminalSession s = SessionManager.getInstance().getTerminalSession(id);
        return c != null && c.getConnectionStatus() == ConnectionStatus.success && s != null && s.isConnected();
    }

    /**
     * Returns the terminal session, looked up again once the wait is over.
     */
    static TerminalSession waitConnected(int id, long timeoutMs) throws InterruptedException {
        waitFor("session " + id + " connected", timeoutMs, () -> connected(id));
        return SessionManager.getInstance().getTerminalSession(id);
    }

    /**
     * A session counts as gone once the manager has no active connection for its id; the terminal
     * session is not checked.
     */
    static boolean gone(int id) {
        return SessionManager.getInstance().getActiveConnection(id) == null;
    }

    static void waitGone(int id, long timeoutMs) throws InterruptedException {
        waitFor("session " + id + " gone", timeoutMs, () -> gone(id));
    }

    /**
     * Disconnects every terminal session the helper lists; the tests call it from tearDown.
     */
    static void disconnectTerminalSessions() {
        for (int id : SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds()) {
            SessionManager.getInstance().getTerminalSessionHelper().disconnectTerminalSession(id);
        }
    }

    /** Takes the started activities off the queue and returns the last one showing the terminal, or null. */
    static Intent terminalStarted(Activity context) {
        // The queue is drained, so a second call sees only activities started after the first.
        Intent last = null;
        // Each pass consumes queued intents and drops any that are not terminal screens.
        for (Intent next; (next = nextStarted(context, TerminalActivity.class)) != null; ) {
            last = next;
        }
        return last;
    }

    /** The next started activity of that type, or null once the queue holds no more. */
    private static Intent nextStarted(ContextWrapper context, Class<?> type) {
        Intent next;
        // Intents passed over here leave the queue for good, so a later search for another type
        // will not see them.
        while ((next = shadowOf(context).getNextStartedActivity()) != null) {
            // Intents with no component are skipped.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Waits for the next prompt screen of the info-activity controller. */
    static Intent nextPrompt(long timeoutMs) throws InterruptedException {
        // One-element array so the condition can hand out the intent it found.
        Intent[] found = new Intent[1];
        waitFor("a prompt screen", timeoutMs, () ->
                (found[0] = nextStarted(RuntimeEnvironment.getApplication(), KeyboardInteractiveRequestActivity.class)) != null);
        return found[0];
    }

    static KeyboardInteractiveRequestActivity showPrompt(Intent intent) {
        // setup takes the screen through create, start and resume with the prompt's intent, so its
        // views are ready to read.
        return Robolectric.buildActivity(KeyboardInteractiveRequestActivity.class, intent).setup().get();
    }

    /** Types the answer into the prompt's first field and presses its first button. */
    static void answerPrompt(KeyboardInteractiveRequestActivity activity, String text) {
        // Answer fields are found by tag, and "answer_0" is the first one.
        EditText field = activity.getWindow().getDecorView().findViewWithTag("answer_0");
        field.setText(text);
        activity.findViewById(R.id.prompt_first_button).performClick();
    }

    /**
     * What the main screen does when it shows: the app counts as unlocked.
     */
    static void unlockApp() {
        // Stores the encoded not-locked value under the lock key in secure storage.
        String key = PinCodeValues.APP_LOCKED_KEY;
        AppServices.getInstance().getSecureStorage().putBytes(key,
                PinCodeValues.encode(false, key).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Test-only: what a sign-in with a paid plan would have stored.
     */
    public static void signInPaid() {
        // commit writes synchronously, so code that reads the preferences right after sees the
        // values.
        AppServices.getInstance().getPreferences().edit()
                .putString(AuthStorage.API_KEY_KEY, "test-key")
                .putString(AuthStorage.PLAN_TYPE_KEY, "PREMIUM")
                .commit();
    }

    /**
     * Waits for the info-activity controller's failure screen and returns the text it shows.
     */
    static String failureShown(long timeoutMs) throws InterruptedException {
        // One-element array so the condition can hand out the instruction text.
        String[] text = new String[1];
        waitFor("the failure screen", timeoutMs, () -> {
            Intent next;
            // Each prompt intent is matched to its controller request through the request id
            // extra; prompts whose title is not "Connection failed" are consumed and skipped.
            while ((next = nextStarted(RuntimeEnvironment.getApplication(), KeyboardInteractiveRequestActivity.class)) != null) {
                InfoActivityController.Request request = SessionManager.getInstance().mSessionStorageService
                        .getInfoActivityController()
                        .getRequest(next.getIntExtra(InfoActivityController.EXTRA_REQUEST_ID, -1));
                // A null request is skipped like any other non-matching prompt.
                if (request != null && "Connection failed".equals(request.title)) {
                    text[0] = request.instruction;
                    return true;
                }
            }
            return false;
        });
        return text[0];
    }

    /**
     * Runs the main looper until the condition holds, or fails after the timeout.
     */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline: each round runs the main looper, checks the condition, then sleeps
        // 50 ms, so a 20000 ms wait makes at most about 400 rounds.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            // Running the looper's pending work before each check lets anything the code under
            // test posted to the main thread take effect.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last idle and check after the deadline, so a condition met during the final sleep
        // still passes.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /**
     * Records every event posted on the bus between {@link #record()} and {@link #close()}.
     */
    public static final class BusEvents implements AutoCloseable {
        /**
         * Events may be posted from threads other than the one that reads them, which the
         * copy-on-write list tolerates.
         */
        private final List<Object> mEvents = new CopyOnWriteArrayList<>();

        private BusEvents() {
        }

        /**
         * Registers before returning, so only events posted from now on are recorded; close
         * unregisters.
         */
        public static BusEvents record() {
            BusEvents events = new BusEvents();
            EventBus.getDefault().register(events);
            return events;
        }

        @Subscribe
        public void onEvent(Object event) {
            mEvents.add(event);
        }

        /**
         * Returns the matching events cast to type, in the order they were recorded.
         */
        public <T> List<T> of(Class<T> type) {
            return mEvents.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
        }

        public boolean has(Class<?> type) {
            return !of(type).isEmpty();
        }

        public void clear() {
            mEvents.clear();
        }

        @Override
        public void close() {
            EventBus.getDefault().unregister(this);
        }
    }
}
