package com.server.auditor.ssh.client.session;

import terminal.emulator.core.session.common.base.BaseSession;

/**
 * Callbacks of one session start: failed, connected, or disconnected later.
 */
public interface SessionCreatedListener {
    void onSessionConnectFailed(int statusCode);

    void onSessionConnected(BaseSession<?> session);

    void onSessionDisconnected(BaseSession<?> session);
}
