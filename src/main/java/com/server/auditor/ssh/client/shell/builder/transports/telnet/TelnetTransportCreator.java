/*
 * Each create returns a new TelnetTransport sharing the same options object, and nothing connects
 * until that transport's connect is called.
 */
package com.server.auditor.ssh.client.shell.builder.transports.telnet;

import com.server.auditor.ssh.client.connect.creators.transport.ssh.base.BaseTransportCreator;
import com.valmenex.termius.libtermius.wrappers.options.TelnetOptions;

import engine.terminal.core.transport.common.stream.Transport;

/**
 * Makes a Telnet transport for the given options.
 */
public class TelnetTransportCreator extends BaseTransportCreator<Transport> {
    private final TelnetOptions mTelnetOptions;

    public TelnetTransportCreator(TelnetOptions telnetOptions) {
        mTelnetOptions = telnetOptions;
    }

    @Override
    public Transport create() {
        return new TelnetTransport(mTelnetOptions);
    }
}
