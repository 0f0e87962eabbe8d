/*
 * Runs local, remote and dynamic port forwards through a real SSH server on loopback to an echo
 * server started in setUp, and checks notifications, stopping and error handling. Each test stores
 * a rule in the rule database to get its id and starts the forward with a host pointing at the
 * test server. It then either sends a string through the forward and expects it echoed, or polls
 * the helper's rule ids, the notification list or the failure screen. Most waits poll through
 * waitFor with generous timeouts. tearDown stops any rule still registered before closing the echo
 * and SSH servers.
 */
package com.server.auditor.ssh.client.session;

import static com.server.auditor.ssh.client.session.SessionTestSupport.failureShown;
import static com.server.auditor.ssh.client.session.SessionTestSupport.sshHost;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.server.auditor.ssh.client.app.DatabaseServices;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.session.storage.notifications.NotificationHelper;
import com.server.auditor.ssh.client.testing.TestSshServer;
import com.valmenex.termius.libtermius.wrappers.PortForwardingSessionHelper;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Local, remote and dynamic forwards over a real SSH server to an echo server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PortForwardingTest {

    /**
     * The SSH server every forward goes through; a fresh one for each test, closed in tearDown.
     */
    private TestSshServer mServer;
    /**
     * Loopback echo server that every forward leads to; port 0 lets the OS pick its port, which
     * tests read back through getLocalPort.
     */
    private ServerSocket mEcho;
    /**
     * The session manager's shared port-forwarding helper; tearDown uses its rule ids to stop
     * whatever a test left running.
     */
    private PortForwardingSessionHelper mHelper;

    @Before
    public void setUp() throws Exception {
        mServer = new TestSshServer();
        mEcho = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // Accept loop that runs until the echo socket is closed; the close makes accept throw, and
        // the isClosed check then ends the loop.
        Thread thread = new Thread(() -> {
            while (!mEcho.isClosed()) {
                try {
                    Socket socket = mEcho.accept();
                    // One thread per accepted connection, so several forwarded connections can
                    // echo at once.
                    new Thread(() -> {
                        try (Socket s = socket) {
                            InputStream in = s.getInputStream();
                            OutputStream out = s.getOutputStream();
                            byte[] buffer = new byte[1024];
                            int n;
                            // Writes back and flushes each chunk as it arrives; the loop ends when
                            // the peer closes its side and read returns -1.
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                                out.flush();
                            }
                        } catch (IOException ignored) {
                        }
                    }).start();
                } catch (IOException ignored) {
                }
            }
        });
        // Daemon, so the accept thread cannot keep the JVM alive after the tests.
        thread.setDaemon(true);
        thread.start();
        mHelper = SessionManager.getInstance().getPortForwardingSessionHelper();
    }

    @After
    public void tearDown() throws Exception {
        // Stops every rule still registered before the servers go away, so no forward outlives its
        // test.
        for (int id : mHelper.getPFRulesIds()) {
            mHelper.disconnectPortForwardingSession(id);
        }
        mEcho.close();
        mServer.close();
    }

    /**
     * Binds an OS-chosen loopback port and releases it on close, returning a number for a forward
     * to bind next.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    /**
     * Sends the text and reads back as many bytes as it has characters, stopping early at end of
     * stream; for "ping-local" that is a 10-byte buffer, filled over as many reads as needed.
     * Characters and bytes match for the ASCII strings used here.
     */
    private static String roundTrip(Socket socket, String text) throws IOException {
        // A read that gets nothing for 5 seconds throws instead of hanging the test.
        socket.setSoTimeout(5000);
        socket.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
        socket.getOutputStream().flush();
        byte[] buffer = new byte[text.length()];
        int read = 0;
        InputStream in = socket.getInputStream();
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        // Decodes only the bytes actually read, so a short reply yields a shorter string and the
        // caller's assertEquals shows it.
        return new String(buffer, 0, read, StandardCharsets.UTF_8);
    }

    /**
     * Stores the rule to get its id, starts the forward over the test server, and returns once the
     * storage service holds a connected session under that id.
     */
    private long start(RuleDBModel rule) throws Exception {
        long pfId = DatabaseServices.getInstance().getRuleDBAdapter().putItem(rule);
        Host host = sshHost(mServer);
        // Offsetting by 600 gives each rule's host its own id, apart from the 700 and 800 ranges
        // the failure tests use.
        host.setId(600 + pfId);
        mHelper.createPortForwardingSession(host, rule, pfId);
        waitFor("forward " + pfId + " connected", 20000, () -> {
            // Sessions are keyed by the rule id narrowed to int.
            var session = SessionManager.getInstance().mSessionStorageService.mPortForwardedSessions.get((int) pfId);
            return session != null && session.isConnected();
        });
        return pfId;
    }

    /**
     * Counts active notifications tagged for port forwarding and ignores any other notification
     * the app has posted.
     */
    private static int countNotifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int count = 0;
        for (StatusBarNotification n : shadowOf(manager).getActiveNotifications()) {
            if (NotificationHelper.TAG_PORT_FORWARDING.equals(n.getTag())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void localForwardCarriesBytesAndStops() throws Exception {
        int local = freePort();
        // For a local rule the fourth argument is the port opened here and the fifth the echo port
        // it leads to.
        long pfId = start(new RuleDBModel("Local Rule", "127.0.0.1", "127.0.0.1", local, mEcho.getLocalPort()));
        try (Socket socket = new Socket("127.0.0.1", local)) {
            assertEquals("ping-local", roundTrip(socket, "ping-local"));
        }
        // One connected forward gives exactly one port-forwarding notification.
        waitFor("notification shown", 20000, () -> countNotifications() == 1);
        assertTrue(mHelper.getPFRulesIds().contains((int) pfId));

        // Stopping completes asynchronously, so the rule id and the notification are each polled
        // until they disappear.
        mHelper.disconnectPortForwardingSession(pfId);
        waitFor("rule gone", 10000, () -> !mHelper.getPFRulesIds().contains((int) pfId));
        waitFor("notification gone", 20000, () -> countNotifications() == 0);
    }

    @Test
    public void remoteForwardCarriesBytes() throws Exception {
        int remote = freePort();
        // Here the echo port comes fourth and the free port fifth: the test connects to the free
        // port, opened on the SSH server's side, and the bytes travel back to the echo server.
        start(new RuleDBModel("Remote Rule", "127.0.0.1", "127.0.0.1", mEcho.getLocalPort(), remote));
        try (Socket socket = new Socket("127.0.0.1", remote)) {
            assertEquals("ping-remote", roundTrip(socket, "ping-remote"));
        }
    }

    @Test
    public void dynamicForwardIsASocksProxy() throws Exception {
        int local = freePort();
        // A dynamic rule has no destination host and port 0; its local port acts as a SOCKS proxy
        // that picks the target for each connection.
        start(new RuleDBModel("Dynamic Rule", "127.0.0.1", null, local, 0));
        Proxy proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", local));
        try (Socket socket = new Socket(proxy)) {
            // The echo address reaches the proxy inside the SOCKS request; 5000 ms is the connect
            // timeout.
            socket.connect(new InetSocketAddress("127.0.0.1", mEcho.getLocalPort()), 5000);
            assertEquals("ping-socks", roundTrip(socket, "ping-socks"));
        }
    }

    @Test
    public void disconnectAllStopsEveryRule() throws Exception {
        // Three local rules, each on its own free port, all leading to the same echo server.
        long a = start(new RuleDBModel("Local Rule", "127.0.0.1", "127.0.0.1", freePort(), mEcho.getLocalPort()));
        long b = start(new RuleDBModel("Local Rule", "127.0.0.1", "127.0.0.1", freePort(), mEcho.getLocalPort()));
        start(new RuleDBModel("Local Rule", "127.0.0.1", "127.0.0.1", freePort(), mEcho.getLocalPort()));
        assertEquals(3, mHelper.getPFRulesIds().size());
        // Each stopped rule frees its slot during the walk; none after it is skipped.
        mHelper.disconnectAllPFRules("");
        waitFor("all rules gone", 10000, () -> mHelper.getPFRulesIds().isEmpty());
        assertFalse(mHelper.getPFRulesIds().contains((int) a) || mHelper.getPFRulesIds().contains((int) b));
    }

    @Test
    public void wrongPasswordFreesTheSlot() throws Exception {
        // The rule is stored and started directly rather than through start(), which would wait
        // for a connection that never comes.
        RuleDBModel rule = new RuleDBModel("Local Rule", "127.0.0.1", "127.0.0.1", freePort(), mEcho.getLocalPort());
        long pfId = DatabaseServices.getInstance().getRuleDBAdapter().putItem(rule);
        // The right user, with a password the server refuses.
        Host host = sshHost(mServer.getPort(), TestSshServer.USER, "wrong");
        host.setId(700 + pfId);
        mHelper.createPortForwardingSession(host, rule, pfId);
        // A failed login must still take the rule id out of the helper's list.
        waitFor("slot freed", 20000, () -> !mHelper.getPFRulesIds().contains((int) pfId));
    }

    @Test
    public void aTakenPortShowsItsErrorOnce() throws Exception {
        // Holding this socket open keeps its port bound for the whole test, so the forward cannot
        // bind it.
        try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            RuleDBModel rule = new RuleDBModel("Local Rule", "127.0.0.1", "127.0.0.1", taken.getLocalPort(),
                    mEcho.getLocalPort());
            long pfId = DatabaseServices.getInstance().getRuleDBAdapter().putItem(rule);
            Host host = sshHost(mServer);
            host.setId(800 + pfId);
            mHelper.createPortForwardingSession(host, rule, pfId);
            // Waits for the failure screen and takes its instruction text.
            String text = failureShown(20000);
            assertTrue(text, text.contains("cannot be bound"));
            // The first and last index agree only when the phrase occurs once, so a message
            // repeated in the text fails here.
            assertEquals(text, text.indexOf("cannot be bound"), text.lastIndexOf("cannot be bound"));
        }
    }

    @Test
    public void disconnectByNetworkStopsTheRulesOnIt() throws Exception {
        long pfId = start(new RuleDBModel("Local Rule", "127.0.0.1", "127.0.0.1", freePort(), mEcho.getLocalPort()));
        // A forward's network is its session's; with both servers on loopback it is 127.0.0.1.
        String network = SessionManager.getInstance().mSessionStorageService.mPortForwardedSessions.get((int) pfId).getNetwork();
        assertEquals("127.0.0.1", network);
        // A network no rule runs on leaves this rule in place; this is checked straight after the
        // call.
        mHelper.disconnectAllPFRules("10.255.255.1");
        assertTrue(mHelper.getPFRulesIds().contains((int) pfId));
        // The rule's own network stops it.
        mHelper.disconnectAllPFRules(network);
        waitFor("rule gone", 10000, () -> !mHelper.getPFRulesIds().contains((int) pfId));
    }
}
