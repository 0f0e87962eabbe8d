package com.server.auditor.ssh.client.launcher;

/**
 * Told the id of a terminal session right after it was allocated.
 */
public interface OnSessionStartedListener {
    void onSessionStarted(int sessionId);
}
