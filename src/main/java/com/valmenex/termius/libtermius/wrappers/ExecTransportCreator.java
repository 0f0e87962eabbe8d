package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.connect.creators.transport.ssh.base.BaseTransportCreator;
import com.valmenex.termius.libtermius.wrappers.arch.ExecCommand;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

/**
 * Makes an exec transport that runs one command over SSH.
 */
public class ExecTransportCreator extends BaseTransportCreator<ExecSessionTransport> {
    private final ExecCommand mExecCommand;

    public ExecTransportCreator(ExecCommand execCommand, SshOptions sshOptions) {
        super(sshOptions);
        mExecCommand = execCommand;
    }

    @Override
    public ExecSessionTransport create() {
        ExecSessionTransport transport = new ExecSessionTransport(mExecCommand, mSshOptions);
        transport.setProxy(mProxy);
        return transport;
    }
}
