/*
 * Static accessor returning greenrobot's process-wide default EventBus, the instance every
 * getDefault caller shares.
 */
package com.server.auditor.ssh.client.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands out greenrobot's default bus.
 */
public final class EventBusProvider {

    private EventBusProvider() {
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
