/*
 * Tests port knocking against two loopback listeners, a TCP server socket and a UDP socket on
 * ports the OS picks. Each listener is drained by one background thread that appends "tcp" or
 * "udp" to a shared synchronized list when something arrives. Each test hands a host and a knock
 * string to TerminalConnectionManager.portKnocking with a Recorder callback, waits on the
 * Recorder's latch, then compares the knocks the callback reported and the order of arrivals. The
 * listeners are opened before every test and closed after it, and closing them ends any thread
 * still blocked in accept or receive.
 */
package com.server.auditor.ssh.client.portknocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.server.auditor.ssh.client.app.DataManager;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Knocks go out in the written order to listeners on 127.0.0.1, then the callback
 * hears of it.
 */
@RunWith(RobolectricTestRunner.class)
public class PortKnockingTest {

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /**
     * Tests read this socket's port with getLocalPort to build their knock strings, as they do for
     * mUdp.
     */
    private ServerSocket mTcp;
    private DatagramSocket mUdp;
    /** What arrived at the listeners, in arrival order. */
    private final List<String> mArrivals = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Filled by startListeners and joined by stopListeners.
     */
    private final List<Thread> mThreads = new ArrayList<>();

    @Before
    public void startListeners() throws Exception {
        // Port 0 lets the OS choose a free port, and the backlog is 5; with the 5 second timeout,
        // accept throws SocketTimeoutException if no knock comes, so the thread does not hang.
        mTcp = new ServerSocket(0, 5, LOOPBACK);
        mTcp.setSoTimeout(5000);
        mUdp = new DatagramSocket(0, LOOPBACK);
        mUdp.setSoTimeout(5000);
        // Each listener thread handles a single accept or receive and then ends, so at most one
        // arrival per protocol is recorded and a second knock on the same port is not counted.
        mThreads.add(listen(() -> {
            // The accepted socket is closed at once; only the fact that a TCP connect reached the
            // port is recorded.
            try (Socket ignored = mTcp.accept()) {
                mArrivals.add("tcp");
            }
        }));
        mThreads.add(listen(() -> {
            // The payload is never inspected, so a 16-byte buffer is enough to register that a
            // datagram came in.
            mUdp.receive(new DatagramPacket(new byte[16], 16));
            mArrivals.add("udp");
        }));
    }

    @After
    public void stopListeners() throws Exception {
        // Closing the sockets makes a blocked accept or receive throw, which listen swallows, so
        // the threads end before the joins below.
        mTcp.close();
        mUdp.close();
        for (Thread thread : mThreads) {
            // 6000 ms is longer than the 5000 ms socket timeout, so a thread still waiting has
            // time to time out before the join gives up.
            thread.join(6000);
        }
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so socket calls can be written
     * directly in a lambda.
     */
    private interface Io {
        void run() throws Exception;
    }

    /**
     * Every exception is swallowed: a timeout means nothing arrived, and any other exception means
     * the socket was closed. In both cases the body never reaches its add call, so no arrival is
     * recorded.
     */
    private static Thread listen(Io body) {
        Thread thread = new Thread(() -> {
            try {
                body.run();
            } catch (SocketTimeoutException e) {
                // nothing arrived
            } catch (Exception e) {
                // closed by the test
            }
        });
        thread.start();
        return thread;
    }

    /**
     * Builds a minimal SSH host with empty SshProperties for the given address.
     */
    private static Host host(String address) {
        Host host = new Host();
        host.setHost(address);
        host.setType(ConnectionType.ssh);
        host.setConfig(ConnectionType.ssh, new SshProperties());
        return host;
    }

    /** Records the knocks the callback hears of, and when it finished. */
    private static final class Recorder implements PortKnocker.Callback {
        final List<String> knocked = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Counted down once by onPortKnockingFinished; tests await it to know knocking has ended.
         */
        final CountDownLatch finished = new CountDownLatch(1);
        /**
         * Volatile so the test thread sees a value written by a callback that may run on another
         * thread.
         */
        volatile boolean sent;

        @Override
        public void onPortKnocked(PortKnock knock) {
            knocked.add(knock.toString());
        }

        @Override
        public void onPortKnockingFinished(boolean sent) {
            this.sent = sent;
            finished.countDown();
        }
    }

    /**
     * Polls every 10 ms until count arrivals are seen or 5 seconds pass; it returns quietly on
     * timeout, leaving the next assertEquals to report the short list.
     */
    private void awaitArrivals(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (mArrivals.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    @Test
    public void knocksInTheWrittenOrderThenCallsBack() throws Exception {
        int tcp = mTcp.getLocalPort();
        int udp = mUdp.getLocalPort();
        Recorder recorder = new Recorder();

        // Knocks tcp with no suffix, then 9000:P, then udp with a lowercase suffix, in that order.
        TerminalConnectionManager.portKnocking(host("127.0.0.1"), tcp + ",9000:P," + udp + ":udp", recorder);

        assertTrue(recorder.finished.await(10, TimeUnit.SECONDS));
        assertTrue(recorder.sent);
        // The test expects a port without a suffix to be reported as TCP, the lowercase udp suffix
        // as UDP, and "9000:P" back as written, in string order.
        assertEquals(Arrays.asList(tcp + ":TCP", "9000:P", udp + ":UDP"), recorder.knocked);
        // Nothing listens on 9000, so only two arrivals come; their order tcp then udp shows the
        // knocks went out in string order.
        awaitArrivals(2);
        assertEquals(Arrays.asList("tcp", "udp"), mArrivals);
    }

    @Test
    public void knocksTheFirstHostOfTheChain() throws Exception {
        HostDBModel jump = new HostDBModel("jump", "127.0.0.1", 22, "j");
        DataManager.getInstance().getHostDbAdapter().putItem(jump);
        DataManager.getInstance().getChainingHostAdapter().putChain(5L, Arrays.asList(jump.getIdInDatabase()));
        // the target itself is another loopback address, where no listener is
        Host target = host("127.0.0.2");
        target.getSafeSshProperties().setDbId(5L);
        Recorder recorder = new Recorder();

        // The order is reversed here (UDP first, then TCP without a suffix), so the expected
        // arrivals are udp then tcp.
        TerminalConnectionManager.portKnocking(target, mUdp.getLocalPort() + ":UDP," + mTcp.getLocalPort(), recorder);

        assertTrue(recorder.finished.await(10, TimeUnit.SECONDS));
        awaitArrivals(2);
        assertEquals(Arrays.asList("udp", "tcp"), mArrivals);
    }

    @Test
    public void unknownProtocolKnocksNothing() throws Exception {
        Recorder recorder = new Recorder();

        // "8000:sctp" names a protocol other than tcp or udp; the test expects the whole string to
        // be refused, so not even the valid first TCP port is knocked and the callback never
        // finishes within 1 second.
        TerminalConnectionManager.portKnocking(host("127.0.0.1"), mTcp.getLocalPort() + ",8000:sctp", recorder);

        assertFalse(recorder.finished.await(1, TimeUnit.SECONDS));
        assertTrue(recorder.knocked.isEmpty());
        assertTrue(mArrivals.isEmpty());
    }

    @Test
    public void aPortThatIsNotANumberThrows() {
        try {
            // The empty entry between the commas is no number; the test expects
            // NumberFormatException to be thrown from the call itself before any knock goes out.
            TerminalConnectionManager.portKnocking(host("127.0.0.1"), "7000,,8000", new Recorder());
            fail("a non-number port must throw");
        } catch (NumberFormatException expected) {
            assertTrue(mArrivals.isEmpty());
        }
    }
}
