package com.server.auditor.ssh.client.session.events;

/**
 * One line of a connection log, posted while connection logs are shown.
 */
public class ConnectionLogEvent {
    private final String mLine;

    public ConnectionLogEvent(String line) {
        mLine = line;
    }

    public String getLine() {
        return mLine;
    }
}
