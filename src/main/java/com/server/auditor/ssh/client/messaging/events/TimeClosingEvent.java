package com.server.auditor.ssh.client.messaging.events;

/**
 * Posted when the app leaves the front: the open sessions are to close after this many
 * milliseconds. A negative time means never.
 */
public class TimeClosingEvent {

    private final long mMillis;

    public TimeClosingEvent(long millis) {
        mMillis = millis;
    }

    public long getTimeClosing() {
        return mMillis;
    }
}
