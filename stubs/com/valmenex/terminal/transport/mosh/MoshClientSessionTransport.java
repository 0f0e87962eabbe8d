// Stand-in for the Mosh protocol client: opens a UDP socket and reports connected; see README "Stand-ins".
package com.valmenex.terminal.transport.mosh;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;

import engine.terminal.core.transport.common.stream.Transport;
import engine.terminal.core.transport.common.types.TransportType;
import terminal.core.lib.transport.model.base.TransportLogger;

/**
 * STAND-IN for the Mosh protocol client, which is not implemented: this transport only opens a
 * UDP socket to the host and port that mosh-server gave, checks the key it gave (22
 * base64 characters, a 128-bit key), and reports connected. It sends nothing: what is typed is
 * dropped, and the only output is one line saying what this is. The real Mosh work (its state
 * synchronisation over encrypted datagrams) is not done.
 */
public class MoshClientSessionTransport extends Transport {

    /**
     * Posted when a Mosh terminal session is paused or resumed.
     */
    public static class OnPauseResumeMoshEvent {

        public OnPauseResumeMoshEvent() {
        }
    }

    private final String mHost;
    private final int mPort;
    private final String mKey;
    private final TransportLogger mLogger = new TransportLogger();
    private final CountDownLatch mClosed = new CountDownLatch(1);
    private volatile DatagramSocket mSocket;
    private volatile InputStream mInputStream;

    public MoshClientSessionTransport(String host, int port, String key) {
        mHost = host;
        mPort = port;
        mKey = key;
    }

    /**
     * The port as mosh-server printed it; null or not a number gives port 0, which fails on
     * connect.
     */
    public MoshClientSessionTransport(String host, String port, String key) {
        this(host, parsePort(port), key);
    }

    private static int parsePort(String port) {
        try {
            return port == null ? 0 : Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public String getKey() {
        return mKey;
    }

    @Override
    public void connect() {
        try {
            if (mHost == null || mPort <= 0 || mPort > 65535) {
                throw new IllegalArgumentException("No Mosh server address");
            }
            if (mKey == null || mKey.length() != 22 || Base64.getDecoder().decode(mKey + "==").length != 16) {
                throw new IllegalArgumentException("Bad Mosh key");
            }
            mLogger.log("Mosh: opening UDP socket to " + mHost + ":" + mPort);
            DatagramSocket socket = new DatagramSocket();
            socket.connect(new InetSocketAddress(InetAddress.getByName(mHost), mPort));
            mSocket = socket;
            InetAddress local = socket.getLocalAddress();
            if (local != null && !local.isAnyLocalAddress()) {
                setNetwork(local.getHostAddress());
            }
            String banner = "Mosh session to " + mHost + ":" + mPort + " (stand-in client: no Mosh protocol)\r\n";
            mInputStream = new BannerInputStream(banner.getBytes(StandardCharsets.UTF_8));
            mLogger.log("Mosh: connected (stand-in client)");
        } catch (Exception e) {
            mLogger.log("Mosh: " + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName()));
            notifyOnFail(e);
            return;
        }
        notifyOnConnected();
    }

    @Override
    public void disconnect() throws Exception {
        boolean wasOpen = mSocket != null;
        closeSocket();
        if (wasOpen) {
            notifyOnDisconnected();
        }
    }

    @Override
    public void dispose() {
        closeSocket();
    }

    private void closeSocket() {
        DatagramSocket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            socket.close();
        }
        mClosed.countDown();
    }

    @Override
    public InputStream getInputStream() {
        return mInputStream;
    }

    /**
     * Drops what is written: the stand-in does not speak the protocol that would carry it.
     */
    @Override
    public OutputStream getOutputStream() {
        return mSocket == null ? null : new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                if (mSocket == null) {
                    throw new IOException("Mosh transport is closed");
                }
            }
        };
    }

    @Override
    public TransportLogger getLogger() {
        return mLogger;
    }

    @Override
    public boolean isConnected() {
        DatagramSocket socket = mSocket;
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public TransportType getTransportType() {
        return TransportType.MOSH;
    }

    /**
     * Gives the banner, then blocks until the transport closes and ends there.
     */
    private class BannerInputStream extends InputStream {

        private final ByteArrayInputStream mBanner;

        BannerInputStream(byte[] banner) {
            mBanner = new ByteArrayInputStream(banner);
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            if (mBanner.available() > 0) {
                return mBanner.read(b, off, len);
            }
            try {
                mClosed.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return -1;
        }

        @Override
        public int available() {
            return mBanner.available();
        }
    }
}
