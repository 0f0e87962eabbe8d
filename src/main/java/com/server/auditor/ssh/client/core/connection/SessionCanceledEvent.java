package com.server.auditor.ssh.client.core.connection;

/**
 * Posted when the user cancels a session start.
 */
public class SessionCanceledEvent {
}
