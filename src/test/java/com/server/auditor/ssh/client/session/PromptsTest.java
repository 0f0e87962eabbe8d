/*
 * Drives the prompt screens that appear when a terminal session lacks something it needs: a
 * username, the server's keyboard-interactive answer, the connection type or a key passphrase,
 * plus the screen shown after a failed connection. Each test starts a terminal against the test
 * SSH server and takes the next prompt intent off the application's started-activity queue. It
 * builds the screen from that intent, checks its title, and answers through its first field and
 * button or cancels with its second button. The outcome is read from the session manager: a
 * connected session, a removed one or, after a retry, a session under a new id. tearDown
 * disconnects the remaining terminals and closes the server.
 */
package com.server.auditor.ssh.client.session;

import static com.server.auditor.ssh.client.session.SessionTestSupport.answerPrompt;
import static com.server.auditor.ssh.client.session.SessionTestSupport.disconnectTerminalSessions;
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.DataManager;
import com.server.auditor.ssh.client.connection.state.ConnectionStatus;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.testing.TestSshServer;
import com.valmenex.termius.libtermius.wrappers.KeyboardInteractiveRequestActivity;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/**
 * The prompt screens of the info-activity controller: username, keyboard-interactive, connection
 * type, cancel and retry.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PromptsTest {

    private TestSshServer mServer;
    private Activity mContext;
    /**
     * Static, so each startTerminal in this class takes the next host id from 400 upward,
     * whichever test runs.
     */
    private static long sNextHostId = 400;

    @Before
    public void setUp() throws Exception {
        mServer = new TestSshServer();
        // A started activity serves as the context terminals are launched from; terminalStarted
        // later reads what it started.
        mContext = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        disconnectTerminalSessions();
        mServer.close();
    }

    @Test
    public void asksTheUsernameThenTheKeyboardInteractivePassword() throws Exception {
        // With no user, sshHost sets no identity, so the first prompt asks for the username.
        int id = startTerminal(mContext, sshHost(mServer.getPort(), null, null), sNextHostId++);

        // nextPrompt takes the prompt's intent off the application's queue, and showPrompt builds
        // the screen from it.
        KeyboardInteractiveRequestActivity usernameScreen = showPrompt(nextPrompt(15000));
        TextView title = usernameScreen.findViewById(R.id.prompt_title);
        assertEquals("Username", title.getText().toString());
        answerPrompt(usernameScreen, TestSshServer.USER);

        // No password is stored, so the server's keyboard-interactive question comes next.
        KeyboardInteractiveRequestActivity passwordScreen = showPrompt(nextPrompt(15000));
        answerPrompt(passwordScreen, TestSshServer.PASSWORD);

        waitConnected(id, 20000);
        // The typed username is the one the active connection ends up with.
        assertEquals(TestSshServer.USER, SessionManager.getInstance().getActiveConnection(id).getSafeSshProperties().getUser());
    }

    @Test
    public void cancellingTheUsernameEndsTheAttempt() throws Exception {
        int id = startTerminal(mContext, sshHost(mServer.getPort(), null, null), sNextHostId++);
        KeyboardInteractiveRequestActivity screen = showPrompt(nextPrompt(15000));
        // The second button cancels; cancelling the username removes the session instead of asking
        // again.
        screen.findViewById(R.id.prompt_second_button).performClick();
        waitGone(id, 20000);
    }

    @Test
    public void oneCancelOfTheServersQuestionEndsTheAttempt() throws Exception {
        // The user is set but the password is null, so the server's keyboard-interactive question
        // is the first prompt.
        int id = startTerminal(mContext, sshHost(mServer.getPort(), TestSshServer.USER, null), sNextHostId++);
        // Fetched before the cancel, because the manager no longer returns it once the session is
        // gone.
        ActiveConnection connection = SessionManager.getInstance().getActiveConnection(id);
        showPrompt(nextPrompt(15000)).findViewById(R.id.prompt_second_button).performClick();
        waitGone(id, 20000);
        assertEquals(ConnectionStatus.canceled, connection.getConnectionStatus());
        // After the one cancel nothing else is started: no second prompt, no failure screen and no
        // terminal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void asksTheConnectionType() throws Exception {
        Host host = sshHost(mServer);
        // A host with no connection type makes the controller ask for one first.
        host.setType(ConnectionType.none);
        int id = startTerminal(mContext, host, sNextHostId++);
        KeyboardInteractiveRequestActivity screen = showPrompt(nextPrompt(15000));
        assertEquals("Connection type", ((TextView) screen.findViewById(R.id.prompt_title)).getText().toString());
        // The typed "ssh" ends up as ConnectionType.ssh on the connection.
        answerPrompt(screen, "ssh");
        waitConnected(id, 20000);
        assertEquals(ConnectionType.ssh, SessionManager.getInstance().getActiveConnection(id).getType());
    }

    @Test
    public void retryAfterAFailureStartsAgainUnderANewId() throws Exception {
        int closedPort;
        // Binding and then closing leaves a port with nothing listening on it, so the first
        // attempt fails.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        HostDBModel row = new HostDBModel("retry", "127.0.0.1", closedPort, TestSshServer.USER);
        // A stored host row, whose id the session uses below, lets the test read the use counter
        // afterwards.
        DataManager.getInstance().getHostDbAdapter().putItem(row);
        // The retry runs with the app counted as unlocked.
        unlockApp();
        int id = startTerminal(mContext, sshHost(closedPort, TestSshServer.USER, TestSshServer.PASSWORD), row.getIdInDatabase());

        KeyboardInteractiveRequestActivity failure = showPrompt(nextPrompt(15000));
        assertEquals("Connection failed", ((TextView) failure.findViewById(R.id.prompt_title)).getText().toString());
        // The failed session is removed before the retry; its id stays the reference for spotting
        // the new one.
        waitGone(id, 10000);
        // The server is there by the time the user retries: the new attempt connects under a new
        // id, opens its terminal and counts the use on the host row.
        try (TestSshServer late = new TestSshServer(closedPort)) {
            // The first button of the failure screen retries.
            failure.findViewById(R.id.prompt_first_button).performClick();
            // One-element array so the polling lambda can hand the id out.
            int[] newId = {-1};
            waitFor("connected under a new session id", 20000, () -> {
                for (int other : SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds()) {
                    ActiveConnection connection = SessionManager.getInstance().getActiveConnection(other);
                    // Only an id above the failed one with a successful connection counts as the
                    // retry's session.
                    if (other > id && connection != null && connection.getConnectionStatus() == ConnectionStatus.success) {
                        newId[0] = other;
                        return true;
                    }
                }
                return false;
            });
            waitFor("the terminal of the new session", 20000, () -> {
                Intent started = terminalStarted(mContext);
                // The terminal must be opened for the new session, whose id it carries in
                // "parameter_history".
                return started != null && started.getIntExtra("parameter_history", -1) == newId[0];
            });
            // Exactly one use is recorded across the failed attempt and the successful retry.
            assertEquals(1, DataManager.getInstance().getHostDbAdapter().getItemByLocalId(row.getIdInDatabase()).getUseCounter());
        }
    }

    /**
     * An RSA key pair whose private half is PEM encrypted with the passphrase; the server accepts
     * the public half.
     */
    private String encryptedKeyFor(TestSshServer server, String passphrase) throws Exception {
        // A 2048-bit RSA pair generated by JSch; the same pair yields both the server's accepted
        // key and the encrypted private key.
        com.jcraft.jsch.KeyPair jschPair = com.jcraft.jsch.KeyPair.genKeyPair(new com.jcraft.jsch.JSch(),
                com.jcraft.jsch.KeyPair.RSA, 2048);
        // The public blob is: string "ssh-rsa", mpint e, mpint n.
        java.io.DataInputStream blob = new java.io.DataInputStream(
                new java.io.ByteArrayInputStream(jschPair.getPublicKeyBlob()));
        // Each field is a 4-byte big-endian length followed by that many bytes, which readInt and
        // readFully consume in turn; parts[0] holds the key type name.
        byte[][] parts = new byte[3][];
        for (int i = 0; i < 3; i++) {
            parts[i] = new byte[blob.readInt()];
            blob.readFully(parts[i]);
        }
        // RSAPublicKeySpec takes the modulus before the exponent, so n (parts[2]) comes before e
        // (parts[1]); mpint bytes are two's complement, as BigInteger(byte[]) expects, so both
        // come out positive.
        server.acceptedKey = java.security.KeyFactory.getInstance("RSA").generatePublic(
                new java.security.spec.RSAPublicKeySpec(new java.math.BigInteger(parts[2]), new java.math.BigInteger(parts[1])));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Writes the private key encrypted with the passphrase bytes; the result is PEM text, read
        // back as ASCII.
        jschPair.writePrivateKey(out, passphrase.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return out.toString("US-ASCII");
    }

    @Test
    public void asksThePassphraseOfAnEncryptedKey() throws Exception {
        // No password is given, so only the key can authenticate, and it cannot be used until the
        // passphrase is supplied.
        Host host = sshHost(mServer.getPort(), TestSshServer.USER, null);
        host.getSafeSshProperties().setSshKey(
                new com.server.auditor.ssh.client.database.models.SshKeyDBModel(encryptedKeyFor(mServer, "open sesame"), null));
        int id = startTerminal(mContext, host, sNextHostId++);
        KeyboardInteractiveRequestActivity screen = showPrompt(nextPrompt(15000));
        assertEquals("Key passphrase", ((TextView) screen.findViewById(R.id.prompt_title)).getText().toString());
        // The answer must match the passphrase encryptedKeyFor used, or the key cannot be
        // decrypted.
        answerPrompt(screen, "open sesame");
        waitConnected(id, 20000);
    }
}
