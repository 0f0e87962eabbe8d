package terminal.emulator.core.session.common.base;

import terminal.core.lib.transport.model.base.SessionTransport;
import terminal.core.lib.transport.model.base.TransportLogger;
import terminal.emulator.core.session.common.state.listener.OnSessionStateChangedListener;
import terminal.emulator.core.session.common.type.SessionType;

/**
 * Base of every session: it owns one transport, connects and disconnects it, and turns the
 * transport's state changes into calls on its OnSessionStateChangedListener.
 * <p>
 * connect() returns at once; the transport connects on a thread of its own, so the listener is
 * called off the main thread. Each connect gives at most one onConnect and then at most one of
 * onDisconnect or onFailed.
 */
public abstract class BaseSession<T extends SessionTransport> {

    protected T mTransport;

    private final SessionType mSessionType;
    private final TransportLogger mSessionLogger;
    private volatile OnSessionStateChangedListener mOnSessionStateChangedListener;
    private volatile boolean mDisconnectStarted;
    private volatile String mNetwork;
    private boolean mConnectNotified;
    private boolean mCloseNotified;

    private final SessionTransport.OnSessionTransportStateChanged mOnTransportStateChanged =
            new SessionTransport.OnSessionTransportStateChanged() {
                @Override
                public void onConnected() {
                    notifyOnConnect();
                }

                @Override
                public void onDisconnected() {
                    notifyOnDisconnect();
                }

                @Override
                public void onFailed(Exception e) {
                    logFailure(e);
                    notifyFailed(e);
                }

                @Override
                public void onMetadataUpdate() {
                    notifyOnMetadataUpdate();
                }

                @Override
                public void onPause() {
                    notifyOnPause();
                }

                @Override
                public void onResume() {
                    notifyOnResume();
                }
            };

    public BaseSession(SessionType sessionType, T transport) {
        mSessionType = sessionType;
        mTransport = transport;
        TransportLogger logger = transport != null ? transport.getLogger() : null;
        // Kept once: a transport that hands out a new logger per call still gets one session log.
        mSessionLogger = logger != null ? logger : new TransportLogger();
        if (transport != null) {
            transport.setOnSessionTransportStateChanged(mOnTransportStateChanged);
        }
    }

    public SessionType getSessionType() {
        return mSessionType;
    }

    public TransportLogger getSessionLogger() {
        return mSessionLogger;
    }

    public void setOnSessionStateChangedListener(OnSessionStateChangedListener listener) {
        mOnSessionStateChangedListener = listener;
    }

    /**
     * Starts connecting on a new thread. A transport that throws ends in
     * onConnectProcessingFailed; one that returns, in onConnectProcessingSuccessful (the transport
     * itself reports when it is connected).
     */
    public void connect() {
        synchronized (this) {
            mDisconnectStarted = false;
            mConnectNotified = false;
            mCloseNotified = false;
        }
        Thread thread = new Thread(() -> {
            try {
                mTransport.connect();
            } catch (Exception e) {
                onConnectProcessingFailed(e);
                return;
            }
            onConnectProcessingSuccessful();
        }, "session-connect");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Closes the transport. If the transport does not report the disconnect itself, onDisconnect
     * is sent from here.
     */
    public void disconnect() throws Exception {
        mDisconnectStarted = true;
        mTransport.disconnect();
        onDisconnectProcessingSuccessful();
        notifyOnDisconnect();
    }

    public boolean isDisconnectStarted() {
        return mDisconnectStarted;
    }

    public boolean isConnected() {
        return mTransport != null && mTransport.isConnected();
    }

    /**
     * The network the session went out on, recorded when it connected: the local address of its
     * connection, or null when there is none (a local shell).
     */
    public String getNetwork() {
        String network = mNetwork;
        return network != null ? network : (mTransport != null ? mTransport.getNetwork() : null);
    }

    /**
     * Called on the connect thread when the transport's connect() threw. By default the error is
     * logged and reported as a failure.
     */
    protected void onConnectProcessingFailed(Exception e) {
        logFailure(e);
        notifyFailed(e);
    }

    protected void onConnectProcessingSuccessful() {
    }

    protected void onDisconnectProcessingSuccessful() {
    }

    /**
     * Called once per connect, before the listener hears onConnect.
     */
    protected void onSessionConnected() {
    }

    private void logFailure(Exception e) {
        String message = e == null ? "Connection failed"
                : (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
        if (!message.equals(mSessionLogger.getLastError())) {
            mSessionLogger.logError(message);
        }
    }

    protected void notifyOnConnect() {
        synchronized (this) {
            if (mConnectNotified || mCloseNotified) {
                return;
            }
            mConnectNotified = true;
        }
        mNetwork = mTransport.getNetwork();
        onSessionConnected();
        OnSessionStateChangedListener listener = mOnSessionStateChangedListener;
        if (listener != null) {
            listener.onConnect();
        }
    }

    protected void notifyOnDisconnect() {
        synchronized (this) {
            if (mCloseNotified) {
                return;
            }
            mCloseNotified = true;
        }
        OnSessionStateChangedListener listener = mOnSessionStateChangedListener;
        if (listener != null) {
            listener.onDisconnect();
        }
    }

    protected void notifyFailed(Exception e) {
        synchronized (this) {
            if (mCloseNotified) {
                return;
            }
            mCloseNotified = true;
        }
        OnSessionStateChangedListener listener = mOnSessionStateChangedListener;
        if (listener != null) {
            listener.onFailed(e);
        }
    }

    protected void notifyOnMetadataUpdate() {
        OnSessionStateChangedListener listener = mOnSessionStateChangedListener;
        if (listener != null) {
            listener.onMetadataUpdate();
        }
    }

    protected void notifyOnPause() {
        OnSessionStateChangedListener listener = mOnSessionStateChangedListener;
        if (listener != null) {
            listener.onPause();
        }
    }

    protected void notifyOnResume() {
        OnSessionStateChangedListener listener = mOnSessionStateChangedListener;
        if (listener != null) {
            listener.onResume();
        }
    }
}
