package com.valmenex.termius.libtermius.wrappers.options;

import com.valmenex.termius.libtermius.wrappers.PortForwardingSessionTransport;

import terminal.core.lib.transport.model.portforwarding.PortForwardingType;

/**
 * One forward to open once the SSH client is connected. getPortForwarding() stays null until the
 * forward exists; then it holds the port really bound (useful when the rule asks for port 0).
 */
public class PortForwardingOptions {

    private final PortForwardingType mType;
    private final String mBoundAddress;
    private final String mHost;
    private final int mLocalPort;
    private final int mRemotePort;
    private final PortForwardingSessionTransport.IOnPortForwardingConnected mOnConnected;
    private volatile PortForwarding mPortForwarding;

    private PortForwardingOptions(PortForwardingType type, String boundAddress, String host,
        int localPort, int remotePort,
        PortForwardingSessionTransport.IOnPortForwardingConnected onConnected) {
        mType = type;
        mBoundAddress = boundAddress;
        mHost = host;
        mLocalPort = localPort;
        mRemotePort = remotePort;
        mOnConnected = onConnected;
    }

    /**
     * Listens on boundAddress:localPort here, and connects host:remotePort from the server.
     */
    public static PortForwardingOptions createLocalPortForwarding(String boundAddress, String host,
        int localPort, int remotePort,
        PortForwardingSessionTransport.IOnPortForwardingConnected onConnected) {
        return new PortForwardingOptions(PortForwardingType.Local, boundAddress, host, localPort,
            remotePort, onConnected);
    }

    /**
     * The server listens on boundAddress:remotePort, and connections reach host:localPort from
     * here.
     */
    public static PortForwardingOptions createRemotePortForwarding(String boundAddress, String host,
        int localPort, int remotePort,
        PortForwardingSessionTransport.IOnPortForwardingConnected onConnected) {
        return new PortForwardingOptions(PortForwardingType.Remote, boundAddress, host, localPort,
            remotePort, onConnected);
    }

    /**
     * A SOCKS5 listener on boundAddress:localPort; each request opens its own tunnel.
     */
    public static PortForwardingOptions createDynamicPortForwarding(String boundAddress,
        int localPort, PortForwardingSessionTransport.IOnPortForwardingConnected onConnected) {
        return new PortForwardingOptions(PortForwardingType.Dynamic, boundAddress, null, localPort,
            0, onConnected);
    }

    public PortForwardingType getType() {
        return mType;
    }

    public String getBoundAddress() {
        return mBoundAddress;
    }

    public String getHost() {
        return mHost;
    }

    public int getLocalPort() {
        return mLocalPort;
    }

    public int getRemotePort() {
        return mRemotePort;
    }

    public PortForwarding getPortForwarding() {
        return mPortForwarding;
    }

    /**
     * Called by the SSH client once the forward is open (null when it is closed). An open forward
     * is announced to the listener given at creation.
     */
    public void setPortForwarding(PortForwarding portForwarding) {
        mPortForwarding = portForwarding;
        if (portForwarding != null && mOnConnected != null) {
            mOnConnected.onPortForwardingConnected();
        }
    }

    /**
     * An open forward.
     */
    public static class PortForwarding {

        private final int mBindPort;

        public PortForwarding(int bindPort) {
            mBindPort = bindPort;
        }

        public int getBindPort() {
            return mBindPort;
        }
    }
}
