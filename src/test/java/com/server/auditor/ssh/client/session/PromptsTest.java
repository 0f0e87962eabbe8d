package com.server.auditor.ssh.client.session;

import static com.server.auditor.ssh.client.session.SessionTestSupport.sshHost;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.connection.state.ConnectionStatus;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.testing.TestSshServer;
import com.valmenex.termius.libtermius.wrappers.KeyboardInteractiveRequestActivity;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;

import engine.terminal.core.session.TerminalSession;

/**
 * The prompt screens of the info-activity controller: username, keyboard-interactive, connection
 * type, cancel and retry.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PromptsTest {

    private TestSshServer mServer;
    private Activity mContext;
    private static long sNextHostId = 400;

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

    private int start(Host host) {
        host.setId(sNextHostId++);
        int[] id = {-1};
        TerminalConnectionManager.startTerminalSession(mContext, host, sessionId -> id[0] = sessionId);
        return id[0];
    }

    private static boolean connected(int id) {
        ActiveConnection c = SessionManager.getInstance().getActiveConnection(id);
        TerminalSession s = SessionManager.getInstance().getTerminalSession(id);
        return c != null && c.getConnectionStatus() == ConnectionStatus.success && s != null && s.isConnected();
    }

    private static Intent nextPrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        waitFor("a prompt screen", 15000, () -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && next.getComponent().getClassName().equals(KeyboardInteractiveRequestActivity.class.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static KeyboardInteractiveRequestActivity show(Intent intent) {
        return Robolectric.buildActivity(KeyboardInteractiveRequestActivity.class, intent).setup().get();
    }

    private static void answer(KeyboardInteractiveRequestActivity activity, String text) {
        EditText field = activity.getWindow().getDecorView().findViewWithTag("answer_0");
        field.setText(text);
        activity.findViewById(R.id.prompt_first_button).performClick();
    }

    @Test
    public void asksTheUsernameThenTheKeyboardInteractivePassword() throws Exception {
        int id = start(sshHost(mServer.getPort(), null, null));

        KeyboardInteractiveRequestActivity usernameScreen = show(nextPrompt());
        TextView title = usernameScreen.findViewById(R.id.prompt_title);
        assertEquals("Username", title.getText().toString());
        answer(usernameScreen, TestSshServer.USER);

        // No password is stored, so the server's keyboard-interactive question comes next.
        KeyboardInteractiveRequestActivity passwordScreen = show(nextPrompt());
        answer(passwordScreen, TestSshServer.PASSWORD);

        waitFor("connected as the typed user", 20000, () -> connected(id));
        assertEquals(TestSshServer.USER, SessionManager.getInstance().getActiveConnection(id).getSafeSshProperties().getUser());
    }

    @Test
    public void cancellingTheUsernameEndsTheAttempt() throws Exception {
        int id = start(sshHost(mServer.getPort(), null, null));
        KeyboardInteractiveRequestActivity screen = show(nextPrompt());
        screen.findViewById(R.id.prompt_second_button).performClick();
        waitFor("entry removed", 20000, () -> SessionManager.getInstance().getActiveConnection(id) == null);
    }

    @Test
    public void asksTheConnectionType() throws Exception {
        Host host = sshHost(mServer.getPort(), TestSshServer.USER, TestSshServer.PASSWORD);
        host.setType(ConnectionType.none);
        int id = start(host);
        KeyboardInteractiveRequestActivity screen = show(nextPrompt());
        assertEquals("Connection type", ((TextView) screen.findViewById(R.id.prompt_title)).getText().toString());
        answer(screen, "ssh");
        waitFor("connected over ssh", 20000, () -> connected(id));
        assertEquals(ConnectionType.ssh, SessionManager.getInstance().getActiveConnection(id).getType());
    }

    @Test
    public void retryAfterAFailureStartsAgainUnderANewId() throws Exception {
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        int id = start(sshHost(closedPort, TestSshServer.USER, TestSshServer.PASSWORD));

        KeyboardInteractiveRequestActivity failure = show(nextPrompt());
        assertEquals("Connection failed", ((TextView) failure.findViewById(R.id.prompt_title)).getText().toString());
        waitFor("failed entry removed", 10000, () -> SessionManager.getInstance().getActiveConnection(id) == null);
        // The server is there by the time the user retries: the new attempt connects under a new id.
        try (TestSshServer late = new TestSshServer(closedPort)) {
            failure.findViewById(R.id.prompt_first_button).performClick();
            waitFor("connected under a new session id", 20000, () -> {
                for (int other : SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds()) {
                    ActiveConnection connection = SessionManager.getInstance().getActiveConnection(other);
                    if (other > id && connection != null && connection.getConnectionStatus() == ConnectionStatus.success) {
                        return true;
                    }
                }
                return false;
            });
        }
    }

    /**
     * An RSA key pair whose private half is PEM encrypted with the passphrase; the server accepts
     * the public half.
     */
    private String encryptedKeyFor(TestSshServer server, String passphrase) throws Exception {
        com.jcraft.jsch.KeyPair jschPair = com.jcraft.jsch.KeyPair.genKeyPair(new com.jcraft.jsch.JSch(),
                com.jcraft.jsch.KeyPair.RSA, 2048);
        // The public blob is: string "ssh-rsa", mpint e, mpint n.
        java.io.DataInputStream blob = new java.io.DataInputStream(
                new java.io.ByteArrayInputStream(jschPair.getPublicKeyBlob()));
        byte[][] parts = new byte[3][];
        for (int i = 0; i < 3; i++) {
            parts[i] = new byte[blob.readInt()];
            blob.readFully(parts[i]);
        }
        server.acceptedKey = java.security.KeyFactory.getInstance("RSA").generatePublic(
                new java.security.spec.RSAPublicKeySpec(new java.math.BigInteger(parts[2]), new java.math.BigInteger(parts[1])));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        jschPair.writePrivateKey(out, passphrase.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return out.toString("US-ASCII");
    }

    @Test
    public void asksThePassphraseOfAnEncryptedKey() throws Exception {
        Host host = sshHost(mServer.getPort(), TestSshServer.USER, null);
        host.getSafeSshProperties().setSshKey(
                new com.server.auditor.ssh.client.database.models.SshKeyDBModel(encryptedKeyFor(mServer, "open sesame"), null));
        int id = start(host);
        KeyboardInteractiveRequestActivity screen = show(nextPrompt());
        assertEquals("Key passphrase", ((TextView) screen.findViewById(R.id.prompt_title)).getText().toString());
        answer(screen, "open sesame");
        waitFor("connected with the key", 20000, () -> connected(id));
    }
}
