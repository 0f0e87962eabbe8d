/*
 * Immutable event bundling a connected session's type, its active connection, the live terminal
 * session and its id. All four are set in the constructor and only exposed through getters; none
 * is checked for null.
 */
package com.server.auditor.ssh.client.session.events;

import com.server.auditor.ssh.client.models.ActiveConnection;

import engine.terminal.core.session.TerminalSession;
import terminal.emulator.core.session.common.type.SessionType;

/**
 * Posted once a terminal session is connected and stored.
 */
public class SessionConnectedEvent {
    private final SessionType mSessionType;
    private final ActiveConnection mConnection;
    private final TerminalSession mSession;
    private final int mSessionId;

    public SessionConnectedEvent(SessionType sessionType, ActiveConnection connection, TerminalSession session, int sessionId) {
        mSessionType = sessionType;
        mConnection = connection;
        mSession = session;
        mSessionId = sessionId;
    }

    public SessionType getSessionType() {
        return mSessionType;
    }

    public ActiveConnection getConnection() {
        return mConnection;
    }

    public TerminalSession getSession() {
        return mSession;
    }

    public int getSessionId() {
        return mSessionId;
    }
}
