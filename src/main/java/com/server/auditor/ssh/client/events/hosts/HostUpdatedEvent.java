package com.server.auditor.ssh.client.events.hosts;

/**
 * Posted after a stored host row changed.
 */
public class HostUpdatedEvent {
}
