/*
 * Knocks by sending one zero-length UDP datagram to the knock's port from a fresh socket. Any send
 * error is passed on to the caller.
 */
package com.server.auditor.ssh.client.portknocking;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Knocks by sending one empty UDP datagram to the port.
 */
public class UdpPortKnock extends PortKnock {

    public UdpPortKnock(int port) {
        super(port);
    }

    @Override
    public void knock(InetAddress address) throws IOException {
        // Try-with-resources closes the socket even when send throws.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(new byte[0], 0, address, getPort()));
        }
    }

    @Override
    public String toString() {
        // Renders as port:UDP, e.g. 7000:UDP, like the TCP and ping knocks' forms.
        return getPort() + ":UDP";
    }
}
