/*
 * Each create call returns a new LocalTransport for the same program path, and the process starts
 * only when that transport's connect runs.
 */
package com.server.auditor.ssh.client.shell.builder.transports.local;

import com.server.auditor.ssh.client.connect.creators.transport.ssh.base.BaseTransportCreator;

import engine.terminal.core.transport.common.stream.Transport;

/**
 * Makes a transport that runs a local shell program.
 */
public class LocalTransportCreator extends BaseTransportCreator<Transport> {
    private final String mPath;

    public LocalTransportCreator(String path) {
        mPath = path;
    }

    @Override
    public Transport create() {
        return new LocalTransport(mPath);
    }
}
