package com.server.auditor.ssh.client.models.connections;

/**
 * Protocol of a connection. none and both_ssh_telnet make the session ask which one to use.
 */
public enum ConnectionType {
    none,
    both_ssh_telnet,
    ssh,
    local,
    telnet
}
