package com.server.auditor.ssh.client.shell.builder.transports.mosh;

import com.server.auditor.ssh.client.connect.creators.transport.ssh.base.BaseTransportCreator;
import com.valmenex.terminal.transport.mosh.MoshClientSessionTransport;

import engine.terminal.core.transport.common.stream.Transport;

/**
 * Makes the placeholder Mosh transport stored while mosh-server is being started; it has no
 * address yet and is replaced once the server answers.
 */
public class MoshTransportCreator extends BaseTransportCreator<Transport> {

    @Override
    public Transport create() {
        return new MoshClientSessionTransport(null, null, null);
    }
}
