package com.server.auditor.ssh.client.connection.state;

/**
 * Posted when sessions were added, closed or changed state.
 */
public class SessionsUpdatedEvent {
}
