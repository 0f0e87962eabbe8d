package terminal.core.lib.transport.model.base;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import terminal.emulator.core.session.common.type.SessionType;

/**
 * Base of every transport. A subclass connects in connect() and reports what happens through the
 * notify methods; the session that owns the transport listens through
 * OnSessionTransportStateChanged.
 */
public abstract class SessionTransport {

    /**
     * State changes of a transport. Metadata, pause and resume are reported by shell transports
     * only, so they have empty defaults.
     */
    public interface OnSessionTransportStateChanged {

        void onConnected();

        void onDisconnected();

        void onFailed(Exception e);

        default void onMetadataUpdate() {
        }

        default void onPause() {
        }

        default void onResume() {
        }
    }

    protected OnSessionTransportStateChanged mOnSessionTransportStateChanged;

    private final SessionType mSessionType;
    private volatile String mNetwork;

    protected SessionTransport(SessionType sessionType) {
        mSessionType = sessionType;
    }

    public SessionType getSessionType() {
        return mSessionType;
    }

    public void setOnSessionTransportStateChanged(OnSessionTransportStateChanged listener) {
        mOnSessionTransportStateChanged = listener;
    }

    public abstract void connect();

    public abstract void disconnect() throws Exception;

    public abstract void dispose();

    public abstract TransportLogger getLogger();

    public abstract boolean isConnected();

    /**
     * The network this transport went out on: the local address of its connection, or null when
     * it has none (a local shell) or it has not connected.
     */
    public String getNetwork() {
        return mNetwork;
    }

    protected void setNetwork(String network) {
        mNetwork = network;
    }

    /**
     * Records as the network the local address that the system uses to reach host:port. Nothing is
     * sent. Call it once the connection is up.
     */
    protected void recordNetworkTo(String host, int port) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.connect(new InetSocketAddress(InetAddress.getByName(host), port));
            InetAddress local = socket.getLocalAddress();
            if (local != null && !local.isAnyLocalAddress()) {
                mNetwork = local.getHostAddress();
            }
        } catch (Exception ignored) {
            // The network stays unknown.
        }
    }

    protected void notifyOnConnected() {
        OnSessionTransportStateChanged listener = mOnSessionTransportStateChanged;
        if (listener != null) {
            listener.onConnected();
        }
    }

    protected void notifyOnDisconnected() {
        OnSessionTransportStateChanged listener = mOnSessionTransportStateChanged;
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    protected void notifyOnFail(Exception e) {
        OnSessionTransportStateChanged listener = mOnSessionTransportStateChanged;
        if (listener != null) {
            listener.onFailed(e);
        }
    }

    protected void notifyOnMetadataUpdate() {
        OnSessionTransportStateChanged listener = mOnSessionTransportStateChanged;
        if (listener != null) {
            listener.onMetadataUpdate();
        }
    }

    protected void notifyOnPause() {
        OnSessionTransportStateChanged listener = mOnSessionTransportStateChanged;
        if (listener != null) {
            listener.onPause();
        }
    }

    protected void notifyOnResume() {
        OnSessionTransportStateChanged listener = mOnSessionTransportStateChanged;
        if (listener != null) {
            listener.onResume();
        }
    }
}
