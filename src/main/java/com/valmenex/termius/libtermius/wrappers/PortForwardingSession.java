package com.valmenex.termius.libtermius.wrappers;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import terminal.emulator.core.session.common.base.BaseSession;
import terminal.emulator.core.session.common.type.SessionType;

/**
 * A background session that keeps one port-forwarding rule open. Its network is the local address
 * it reaches the SSH server from, recorded when it connects.
 */
public class PortForwardingSession extends BaseSession<PortForwardingSessionTransport> {

    private String mServerHost;
    private int mServerPort;
    private volatile String mNetwork;

    public PortForwardingSession(PortForwardingSessionTransport transport) {
        super(SessionType.Background, transport);
    }

    public void setServerAddress(String host, int port) {
        mServerHost = host;
        mServerPort = port;
    }

    /**
     * The port the forward listens on, 0 until it is open.
     */
    public int getBindPort() {
        return mTransport.getBindPort();
    }

    @Override
    protected void onSessionConnected() {
        super.onSessionConnected();
        if (mServerHost == null) {
            return;
        }
        // Nothing is sent: connecting a datagram socket only picks the route.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.connect(new InetSocketAddress(InetAddress.getByName(mServerHost), mServerPort));
            InetAddress local = socket.getLocalAddress();
            if (local != null && !local.isAnyLocalAddress()) {
                mNetwork = local.getHostAddress();
            }
        } catch (Exception ignored) {
            // The network stays unknown.
        }
    }

    @Override
    public String getNetwork() {
        String network = super.getNetwork();
        return network != null ? network : mNetwork;
    }
}
