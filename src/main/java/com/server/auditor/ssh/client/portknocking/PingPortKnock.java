package com.server.auditor.ssh.client.portknocking;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Knocks with one ping (an ICMP echo request). The number is the knock's value in the sequence;
 * Java cannot set the size of the echo, so the request goes out with the platform's default
 * size. Without the right to send ICMP the platform falls back to a TCP echo (port 7) attempt.
 */
public class PingPortKnock extends PortKnock {

    public PingPortKnock(int value) {
        super(value);
    }

    @Override
    public void knock(InetAddress address) throws IOException {
        address.isReachable(TIMEOUT_MS);
    }

    @Override
    public String toString() {
        return getPort() + ":P";
    }
}
