/*
 * Immutable event carrying the type and id of a session that is gone; both are fixed at
 * construction and only read afterwards.
 */
package com.server.auditor.ssh.client.session.events;

import terminal.emulator.core.session.common.type.SessionType;

/**
 * Posted when a session with this id is gone.
 */
public class SessionClosedEvent {
    private final SessionType mSessionType;
    private final int mSessionId;

    public SessionClosedEvent(SessionType sessionType, int sessionId) {
        mSessionType = sessionType;
        mSessionId = sessionId;
    }

    public SessionType getSessionType() {
        return mSessionType;
    }

    public int getSessionId() {
        return mSessionId;
    }
}
