package com.server.auditor.ssh.client.connect.creators.transport.ssh.base;

import com.server.auditor.ssh.client.connect.creators.session.base.TransportFactory;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.valmenex.termius.libtermius.wrappers.SshAgentOptions;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

/**
 * Base of every transport creator: keeps the SSH options (null for non-SSH transports), the proxy
 * and the agent options that the concrete create() hands to its transport.
 */
public abstract class BaseTransportCreator<T> implements TransportFactory<T> {

    protected SshOptions mSshOptions;
    protected Proxy mProxy;
    protected SshAgentOptions mAgentOptions;

    public BaseTransportCreator() {
    }

    public BaseTransportCreator(SshOptions sshOptions) {
        mSshOptions = sshOptions;
    }

    public SshOptions getSshOptions() {
        return mSshOptions;
    }

    public Proxy getProxy() {
        return mProxy;
    }

    public void setProxy(Proxy proxy) {
        mProxy = proxy;
    }

    public SshAgentOptions getAgentOptions() {
        return mAgentOptions;
    }

    public void setAgentOptions(SshAgentOptions agentOptions) {
        mAgentOptions = agentOptions;
    }

    @Override
    public abstract T create();
}
