/*
 * Another static accessor for greenrobot's default EventBus; posters and subscribers reaching it
 * here share one bus.
 */
package com.server.auditor.ssh.client.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands out greenrobot's default bus.
 */
public final class EventDispatcher {

    private EventDispatcher() {
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
