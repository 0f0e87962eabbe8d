/*
 * Adapts LibTermiusSshClient to the SessionTransport model for a background port-forwarding
 * session. The constructor builds the client from SSH options and registers an inner listener that
 * passes the client's connect, disconnect and failure events to the transport's notify methods.
 * setPortForwardingRule must be called before connect, which turns the rule into
 * PortForwardingOptions and starts the client. A connected state is reported only once the client
 * is connected and the forwarding object exists, which is why the forwarding callback re-runs the
 * connect check.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.valmenex.terminal.transport.ssh.listeners.OnClientStateChangedListener;
import com.valmenex.terminal.transport.ssh.portforwarding.IPFRule;
import com.valmenex.termius.libtermius.wrappers.options.PortForwardingOptions;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import java.util.HashMap;
import java.util.Map;

import terminal.emulator.core.session.common.type.SessionType;
import terminal.core.lib.transport.model.base.SessionTransport;
import terminal.core.lib.transport.model.base.TransportLogger;
import terminal.core.lib.transport.model.portforwarding.PortForwardingType;

public class PortForwardingSessionTransport extends SessionTransport {

    /**
     * Maps a rule's type string to a forwarding type; a string missing from this map gives null,
     * and the switch on it then throws NullPointerException.
     */
    public static Map<String, PortForwardingType> TYPES_MAP = new HashMap<>();

    static {
        TYPES_MAP.put("Local Rule", PortForwardingType.Local);
        TYPES_MAP.put("Remote Rule", PortForwardingType.Remote);
        TYPES_MAP.put("Dynamic Rule", PortForwardingType.Dynamic);
    }

    private OnClientStateChangedListener mOnClientStateChanged = new OnClientStateChangedListener() {
        @Override
        public void onConnected() {
            // A client connect that arrives before forwarding exists is dropped here;
            // handleClientConnected repeats this check once forwarding reports in.
            if (isConnected()) {
                notifyOnConnected();
            }
        }

        @Override
        public void onDisconnected() {
            notifyOnDisconnected();
        }

        @Override
        public void onFailed(Exception e) {
            notifyOnFail(e);
        }
    };

    private LibTermiusSshClient mLibTermiusSshClient;
    private IPFRule mPortForwardingRule;

    protected PortForwardingSessionTransport(SshOptions sshOptions) {
        super(SessionType.Background);
        mLibTermiusSshClient = new LibTermiusSshClient(sshOptions);
        mLibTermiusSshClient.setOnClientStateChangedListener(mOnClientStateChanged);
    }

    private PortForwardingOptions preparePortForwardingOptions(IPFRule rule) {
        // Given to the options as the callback that re-runs the onConnected check.
        IOnPortForwardingConnected portForwardingConnectedListener = this::handleClientConnected;
        PortForwardingOptions options = null;

        switch (TYPES_MAP.get(rule.getType())) {
            case Local:
                options = PortForwardingOptions.createLocalPortForwarding(
                        rule.getBoundAddress(),
                        rule.getHost(),
                        rule.getLocalPort(),
                        rule.getRemotePort(),
                        portForwardingConnectedListener);
                break;
            case Remote:
                options = PortForwardingOptions.createRemotePortForwarding(
                        rule.getBoundAddress(),
                        rule.getHost(),
                        rule.getLocalPort(),
                        rule.getRemotePort(),
                        portForwardingConnectedListener);
                break;
            case Dynamic:
                // Dynamic forwarding needs only the bound address and local port, with no target
                // host or remote port.
                options = PortForwardingOptions.createDynamicPortForwarding(
                        rule.getBoundAddress(),
                        rule.getLocalPort(),
                        portForwardingConnectedListener);
                break;
            default:
        }

        // null only when the mapped type is none of the three handled cases.
        return options;
    }

    public void handleClientConnected() {
        mOnClientStateChanged.onConnected();
    }

    @Override
    public void connect() {
        if (mPortForwardingRule != null) {
            mLibTermiusSshClient.setPortForwardingOptions(preparePortForwardingOptions(mPortForwardingRule));
            mLibTermiusSshClient.connect();
        } else {
            // connect cannot run without a rule; the transport creator sets one on each transport
            // it builds.
            throw new IllegalStateException("Port Forwarding rule is null");
        }
    }

    @Override
    public void disconnect() throws Exception {
        mLibTermiusSshClient.close();
    }

    @Override
    public void dispose() {
        mLibTermiusSshClient.dispose();
    }

    @Override
    public TransportLogger getLogger() {
        // A fresh logger on each call, so nothing logged through one is kept for the next.
        return new TransportLogger();
    }

    @Override
    public boolean isConnected() {
        // Both conditions are needed: the SSH client alone being connected does not mean the
        // forward is in place.
        return mLibTermiusSshClient.isConnected() && mLibTermiusSshClient.getPortForwardingOptions().getPortForwarding() != null;
    }

    public void setOnSessionTransportStateChanged(SessionTransport.OnSessionTransportStateChanged listener) {
        mOnSessionTransportStateChanged = listener;
    }

    public void setPortForwardingRule(IPFRule rule) {
        mPortForwardingRule = rule;
    }

    /**
     * 0 means not connected, not a real bound port.
     */
    public int getBindPort() {
        if (isConnected()) {
            return mLibTermiusSshClient.getPortForwardingOptions().getPortForwarding().getBindPort();
        }
        return 0;
    }

    public interface IOnPortForwardingConnected {
        void onPortForwardingConnected();
    }
}
