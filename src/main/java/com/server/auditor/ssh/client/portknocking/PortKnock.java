package com.server.auditor.ssh.client.portknocking;

import java.io.IOException;
import java.net.InetAddress;

/**
 * One knock of a port-knocking sequence.
 */
public abstract class PortKnock {

    /**
     * How long one knock may take.
     */
    static final int TIMEOUT_MS = 1000;

    private final int mPort;

    protected PortKnock(int port) {
        mPort = port;
    }

    public int getPort() {
        return mPort;
    }

    /**
     * Sends the knock. A knock gets no answer that matters: a refused or unanswered knock is
     * still a knock, so only errors before sending are thrown.
     */
    public abstract void knock(InetAddress address) throws IOException;
}
