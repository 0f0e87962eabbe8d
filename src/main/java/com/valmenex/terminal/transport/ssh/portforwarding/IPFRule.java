package com.valmenex.terminal.transport.ssh.portforwarding;

/**
 * A port-forwarding rule. getType() is one of "Local Rule", "Remote Rule" or "Dynamic Rule".
 */
public interface IPFRule {

    String getType();

    String getBoundAddress();

    String getHost();

    int getLocalPort();

    int getRemotePort();
}
