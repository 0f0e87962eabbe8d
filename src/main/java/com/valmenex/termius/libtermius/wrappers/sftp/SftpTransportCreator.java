/*
 * Supplies SFTP transports to the shared creator base; each create() call builds a new
 * SftpSessionTransport from the SSH options the base class holds.
 */
package com.valmenex.termius.libtermius.wrappers.sftp;

import com.valmenex.termius.libtermius.wrappers.options.SshOptions;
import com.server.auditor.ssh.client.connect.creators.transport.ssh.base.BaseTransportCreator;

public class SftpTransportCreator extends BaseTransportCreator<FileSystemSessionTransport> {

    public SftpTransportCreator(SshOptions sshOptions) {
        super(sshOptions);
    }

    @Override
    public FileSystemSessionTransport create() {
        return new SftpSessionTransport(mSshOptions);
    }
}
