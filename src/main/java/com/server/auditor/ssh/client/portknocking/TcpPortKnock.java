package com.server.auditor.ssh.client.portknocking;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Knocks by opening a TCP connection to the port, then closing it at once.
 */
public class TcpPortKnock extends PortKnock {

    public TcpPortKnock(int port) {
        super(port);
    }

    @Override
    public void knock(InetAddress address) throws IOException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, getPort()), TIMEOUT_MS);
        } catch (IOException refusedOrTimedOut) {
            // The connection attempt is the knock; a closed port refuses it, as expected.
        }
    }

    @Override
    public String toString() {
        return getPort() + ":TCP";
    }
}
