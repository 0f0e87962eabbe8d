/*
 * Each create returns a new MoshClientSessionTransport built from the stored host, port and key.
 * The values are passed on unchanged and unchecked, with the port and key kept as strings.
 */
package com.server.auditor.ssh.client.shell.builder.transports.mosh;

import com.server.auditor.ssh.client.connect.creators.transport.ssh.base.BaseTransportCreator;
import com.valmenex.terminal.transport.mosh.MoshClientSessionTransport;

import engine.terminal.core.transport.common.stream.Transport;

/**
 * Makes the Mosh client transport for the port and key that mosh-server printed.
 */
public class MoshTransport extends BaseTransportCreator<Transport> {
    private final String mHost;
    private final String mPort;
    private final String mKey;

    public MoshTransport(String host, String port, String key) {
        mHost = host;
        mPort = port;
        mKey = key;
    }

    @Override
    public Transport create() {
        return new MoshClientSessionTransport(mHost, mPort, mKey);
    }
}
