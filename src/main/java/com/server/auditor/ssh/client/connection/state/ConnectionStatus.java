package com.server.auditor.ssh.client.connection.state;

/**
 * State of an active connection.
 */
public enum ConnectionStatus {
    connecting,
    success,
    failed,
    canceled
}
