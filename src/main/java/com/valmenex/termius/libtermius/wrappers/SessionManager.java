/*
 * Lazily created singleton that wires three session helpers to one SessionStorageService and hands
 * out terminal session ids. Allocating an id stores a placeholder entry holding a connecting
 * ActiveConnection and no session, which getActiveConnection and getTerminalSession read back by
 * id. connectTerminalSession passes that id to TerminalSessionHelper. Startup-snippet results are
 * kept per session id in a sparse array guarded by the instance lock.
 */
package com.valmenex.termius.libtermius.wrappers;

import android.util.SparseArray;

import com.server.auditor.ssh.client.connection.state.ConnectionStatus;
import com.server.auditor.ssh.client.launcher.config.TerminalSessionConfig;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.session.SessionCreatedListener;
import com.server.auditor.ssh.client.session.storage.SessionEntry;
import com.server.auditor.ssh.client.terminal.sessions.SnippetExecutionResult;

import java.util.List;

import engine.terminal.core.session.TerminalSession;

/**
 * Entry point of the session layer: owns the session storage and the three session helpers, hands
 * out terminal session ids and keeps startup-snippet results.
 */
public class SessionManager {

    private static SessionManager sInstance;

    public SessionStorageService mSessionStorageService;

    private final TerminalSessionHelper mTerminalSessionHelper;
    private final ExecSessionHelper mExecSessionHelper;
    private final PortForwardingSessionHelper mPortForwardingSessionHelper;
    private final StringBuilder mSessionsRaceLogger = new StringBuilder();
    private final SparseArray<SnippetExecutionResult> mSnippetExecutionResults = new SparseArray<>();
    /**
     * Starts at 1 and is only read and incremented inside the synchronized allocator, so two
     * concurrent callers never receive the same id.
     */
    private int mNextSessionId = 1;

    private SessionManager() {
        mTerminalSessionHelper = new TerminalSessionHelper();
        // The helper gets the same builder by reference, so both append to one buffer.
        mTerminalSessionHelper.sessionsRaceLogger = mSessionsRaceLogger;
        mExecSessionHelper = new ExecSessionHelper();
        mPortForwardingSessionHelper = new PortForwardingSessionHelper();
        // Storage is built last because it needs the terminal and port-forwarding helpers; the
        // exec helper is not passed to it.
        mSessionStorageService = new SessionStorageService(mTerminalSessionHelper, mPortForwardingSessionHelper);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SessionManager getInstance() {
        if (sInstance == null) {
            sInstance = new SessionManager();
        }
        return sInstance;
    }

    public TerminalSessionHelper getTerminalSessionHelper() {
        return mTerminalSessionHelper;
    }

    public ExecSessionHelper getExecSessionHelper() {
        return mExecSessionHelper;
    }

    public PortForwardingSessionHelper getPortForwardingSessionHelper() {
        return mPortForwardingSessionHelper;
    }

    public int allocateNextTerminalSessionId(Connection connection) {
        return allocateNextTerminalSessionId(null, connection);
    }

    /**
     * Stores a new entry (no session yet, a new active connection whose id is the session id) and
     * returns its id. The list position is not used: ids only grow.
     */
    public synchronized int allocateNextTerminalSessionId(Integer position, Connection connection) {
        // Example: on a fresh manager the first call returns 1 and the next call returns 2.
        int sessionId = mNextSessionId++;
        ActiveConnection activeConnection = new ActiveConnection(connection);
        activeConnection.setId(sessionId);
        activeConnection.setConnectionStatus(ConnectionStatus.connecting);
        // The stored entry has a null session, so right after allocation getTerminalSession
        // returns null for this id while getActiveConnection already returns the connecting
        // record.
        mSessionStorageService.mTerminalSessions.put(sessionId, new SessionEntry(null, activeConnection));
        return sessionId;
    }

    public ActiveConnection getActiveConnection(int sessionId) {
        SessionEntry entry = mSessionStorageService.mTerminalSessions.get(sessionId);
        // Returns null when no entry is stored under the id.
        return entry != null ? entry.getConnection() : null;
    }

    public TerminalSession getTerminalSession(int sessionId) {
        SessionEntry entry = mSessionStorageService.mTerminalSessions.get(sessionId);
        return entry != null ? entry.getSession() : null;
    }

    public void connectTerminalSession(Connection connection, TerminalSessionConfig config, int sessionId,
                                       SessionCreatedListener listener, boolean withLogs, boolean isOnlySnippet) {
        mTerminalSessionHelper.createTerminalSession(connection, config, sessionId, listener, withLogs, isOnlySnippet);
    }

    public List<ActiveConnection> getActiveTerminalConnection() {
        return mTerminalSessionHelper.getActiveTerminalConnection();
    }

    /**
     * Keyed by session id, so a second result for the same id replaces the first.
     */
    public synchronized void putSnippetExecutionResult(int sessionId, SnippetExecutionResult result) {
        mSnippetExecutionResults.put(sessionId, result);
    }

    public synchronized SnippetExecutionResult getSnippetExecutionResult(int sessionId) {
        return mSnippetExecutionResults.get(sessionId);
    }

    /**
     * Closes the jump-host forwards that carried a host-chain connection.
     */
    public void closeHostChainSession(Integer hostChainSessionId) {
        // A null id, or no info-activity controller set on storage, makes this a no-op.
        if (hostChainSessionId != null && mSessionStorageService.mInfoActivityController != null) {
            mSessionStorageService.mInfoActivityController.closeHostChain(hostChainSessionId);
        }
    }

    public String getSessionStorageServiceString() {
        // String.valueOf yields "null" instead of throwing if the public storage field has been
        // set to null.
        return String.valueOf(mSessionStorageService);
    }
}
