/*
 * Carries the state of one SSH connection attempt: fixed identity (connection, result listener,
 * prompt controller, session id, terminal flag), volatile result flags shared across threads, and
 * mutable settings. onSuccess, onFailed and unlock each release the lock flag; onSuccess also
 * marks the attempt authenticated and runs the connect listener on the calling thread. Each prompt
 * method forwards to the InfoActivityController with the session id so the answer returns through
 * the listener, and does nothing when the controller is null. The address and credential getters
 * read the connection's SSH properties afresh on every call.
 */
package com.valmenex.termius.libtermius.wrappers.options;

import com.valmenex.termius.libtermius.ProxyOptions;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.models.proxy.ProxyType;
import com.server.auditor.ssh.client.session.InfoActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * Everything one SSH connection attempt needs: the connection's address and credentials, keep-alive,
 * proxy and environment settings, and the way back to the caller. Prompts go to the info-activity
 * controller, whose answers come back through the LibTermiusResultListener.
 */
public class SshOptions {

    private final Connection mConnection;
    private final LibTermiusResultListener mResultListener;
    private final InfoActivityController mInfoActivityController;
    private final int mSessionId;
    private final boolean mIsTerminal;
    private boolean mShowConnectionLogs;

    /**
     * mLocked starts true and is only ever cleared here, by any of the three result methods.
     * Volatile makes writes from the client's thread visible to readers on other threads.
     */
    private volatile boolean mAuthenticated;
    private volatile boolean mLocked = true;
    private volatile String mLastError;
    private volatile Runnable mConnectListener;

    private int mKeepAliveInterval;
    private boolean mKeepAliveWantReply;
    private ProxyOptions mProxyOptions;
    private Map<String, String> mEnvironmentVariables = new HashMap<>();

    public SshOptions(Connection connection, LibTermiusResultListener resultListener,
        InfoActivityController infoActivityController, int sessionId, boolean isTerminal,
        boolean showConnectionLogs) {
        mConnection = connection;
        mResultListener = resultListener;
        mInfoActivityController = infoActivityController;
        mSessionId = sessionId;
        mIsTerminal = isTerminal;
        mShowConnectionLogs = showConnectionLogs;
    }

    // Results of the attempt.

    /**
     * The connection is up: the options are authenticated and unlocked, and the connect listener
     * (if any) runs.
     */
    public void onSuccess() {
        mAuthenticated = true;
        mLocked = false;
        // Read once into a local, so a concurrent setConnectListener between the null check and
        // run() can't make it fail.
        Runnable listener = mConnectListener;
        if (listener != null) {
            listener.run();
        }
    }

    public void onFailed(String message) {
        // The message is stored before unlocking. onFailed leaves mAuthenticated untouched, so an
        // earlier success still reads as authenticated.
        mLastError = message;
        mLocked = false;
        if (mInfoActivityController != null) {
            mInfoActivityController.showFailure(mSessionId, message, mResultListener);
        }
    }

    /**
     * Ends the attempt without reporting success or failure.
     */
    public void unlock() {
        mLocked = false;
    }

    // Prompts: the controller asks, the listener gets the answer.

    public void onPromptUsername() {
        if (mInfoActivityController != null) {
            mInfoActivityController.requestUsername(mSessionId, mResultListener);
        }
    }

    public void onPromptPassphrase(String prompt) {
        if (mInfoActivityController != null) {
            mInfoActivityController.requestPassphrase(mSessionId, prompt, mResultListener);
        }
    }

    public void onPromptConnectionType() {
        if (mInfoActivityController != null) {
            mInfoActivityController.requestConnectionType(mSessionId, mResultListener);
        }
    }

    public void onPromptHostChain(ChainingHost chainingHost) {
        if (mInfoActivityController != null) {
            mInfoActivityController.requestHostChain(mSessionId, mConnection, chainingHost,
                mResultListener);
        }
    }

    /**
     * Keyboard-interactive questions of the server. Blocks until answered, so it must not run on
     * the main thread. Null means cancelled (or nobody to ask).
     */
    public String[] promptKeyboardInteractive(String destination, String name, String instruction,
        String[] prompts, boolean[] echo) {
        // With no controller this returns null, the same answer as a cancel, so callers can't tell
        // the two apart.
        if (mInfoActivityController == null) {
            return null;
        }
        return mInfoActivityController.promptKeyboardInteractive(mSessionId, destination, name,
            instruction, prompts, echo);
    }

    public void showConnectionLogs() {
        // Only switches logs on; this class has no way to switch them off again.
        mShowConnectionLogs = true;
    }

    public boolean isShowConnectionLogs() {
        return mShowConnectionLogs;
    }

    // State.

    public int getSessionId() {
        return mSessionId;
    }

    public boolean isAuthenticated() {
        return mAuthenticated;
    }

    public boolean isTerminal() {
        return mIsTerminal;
    }

    public String getLastError() {
        return mLastError;
    }

    public Connection getConnection() {
        return mConnection;
    }

    public LibTermiusResultListener getResultListener() {
        return mResultListener;
    }

    public void setConnectListener(Runnable connectListener) {
        mConnectListener = connectListener;
    }

    // Settings.

    public int getKeepAliveInterval() {
        return mKeepAliveInterval;
    }

    /**
     * Seconds between keep-alive messages; 0 turns them off.
     */
    public void setKeepAliveInterval(int keepAliveInterval) {
        mKeepAliveInterval = keepAliveInterval;
    }

    public boolean isKeepAliveWantReply() {
        return mKeepAliveWantReply;
    }

    public void setKeepAliveWantReply(boolean keepAliveWantReply) {
        mKeepAliveWantReply = keepAliveWantReply;
    }

    public ProxyOptions getProxyOptions() {
        return mProxyOptions;
    }

    public void setProxyOptions(ProxyOptions proxyOptions) {
        mProxyOptions = proxyOptions;
    }

    public Map<String, String> getEnvironmentVariables() {
        return mEnvironmentVariables;
    }

    public void setEnvironmentVariables(Map<String, String> environmentVariables) {
        // A null argument becomes a new empty map, so getEnvironmentVariables never returns null;
        // a non-null map is kept by reference.
        mEnvironmentVariables =
            environmentVariables != null ? environmentVariables : new HashMap<String, String>();
    }

    /**
     * The client form of a proxy model: http 1, socks4 2, socks 3 (a missing type counts as http).
     */
    public static ProxyOptions toProxyOptions(Proxy proxy) {
        // Builds new ProxyOptions on each call. proxy must not be null, because its getters are
        // called directly; credentials are copied only when an identity is present.
        ProxyOptions options = new ProxyOptions();
        options.setHost(proxy.getHost());
        options.setPort(proxy.getPort());
        Identity identity = proxy.getIdentity();
        if (identity != null) {
            options.setUsername(identity.getUsername());
            options.setPassword(identity.getPassword());
        }
        // ProxyType.socks maps to TYPE_SOCKS5 and socks4 to TYPE_SOCKS4; http, null or any other
        // type ends as TYPE_HTTP.
        ProxyType type = proxy.getType();
        if (type == ProxyType.socks4) {
            options.setType(ProxyOptions.TYPE_SOCKS4);
        } else if (type == ProxyType.socks) {
            options.setType(ProxyOptions.TYPE_SOCKS5);
        } else {
            options.setType(ProxyOptions.TYPE_HTTP);
        }
        return options;
    }

    // Address and credentials, read from the connection.

    private SshProperties props() {
        // Every getter below calls this again, so a change to the connection's SSH properties
        // shows on the next read.
        return mConnection.getSafeSshProperties();
    }

    public String getHost() {
        String host = mConnection.getHost();
        // Surrounding whitespace is trimmed, so " host " becomes "host"; a null host stays null.
        return host != null ? host.trim() : null;
    }

    public int getPort() {
        Integer port = props().getPort();
        // Null, zero or negative ports give DEFAULT_SSH_PORT: 2222 is kept, 0 or -5 gives the
        // default.
        return port != null && port > 0 ? port : TerminalConnectionManager.DEFAULT_SSH_PORT;
    }

    public String getUsername() {
        return props().getUser();
    }

    public String getPassword() {
        Identity identity = props().getIdentity();
        // Returns null when the properties carry no identity; the key getters below likewise
        // return null when there is no SSH key.
        return identity != null ? identity.getPassword() : null;
    }

    public String getPrivateKey() {
        SshKeyDBModel key = props().getSshKey();
        return key != null ? key.getPrivateKey() : null;
    }

    public String getPassphrase() {
        SshKeyDBModel key = props().getSshKey();
        return key != null ? key.getPassphrase() : null;
    }

    public boolean isUseAgentForwarding() {
        Boolean use = props().isUseAgentForwarding();
        // A null Boolean counts as false, which avoids an unboxing exception.
        return use != null && use;
    }

    /**
     * Answers of the info-activity prompts and of the retry/cancel choices.
     */
    public interface LibTermiusResultListener {

        void onChainConnected(Integer chainSessionId, int localPort);

        void onConnectionTypeSelected(ConnectionType connectionType, boolean shouldSave);

        void onCancel();

        void onSetIdentity(Identity identity);

        void onRetry(Integer position);

        void onSetPassphrase(String passphrase);
    }
}
