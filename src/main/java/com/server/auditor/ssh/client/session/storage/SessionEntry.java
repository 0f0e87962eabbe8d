package com.server.auditor.ssh.client.session.storage;

import com.server.auditor.ssh.client.models.ActiveConnection;

import engine.terminal.core.session.TerminalSession;

/**
 * A stored terminal session: the live session (null until it is built) and its active connection.
 */
public class SessionEntry {
    private TerminalSession mSession;
    private ActiveConnection mConnection;

    public SessionEntry(TerminalSession session, ActiveConnection connection) {
        mSession = session;
        mConnection = connection;
    }

    public TerminalSession getSession() {
        return mSession;
    }

    public void setSession(TerminalSession session) {
        mSession = session;
    }

    public ActiveConnection getConnection() {
        return mConnection;
    }

    public void setConnection(ActiveConnection connection) {
        mConnection = connection;
    }
}
