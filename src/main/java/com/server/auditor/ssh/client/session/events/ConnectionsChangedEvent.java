package com.server.auditor.ssh.client.session.events;

/**
 * Posted when the set of live connections changed.
 */
public class ConnectionsChangedEvent {
}
