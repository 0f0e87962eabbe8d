/*
 * Holds shell-only settings and, in create(), builds a new ShellSessionTransport from them
 * together with the base creator's SSH options, agent options and proxy. Each call returns a fresh
 * transport, yet all of them share the same SshOptions and environment map objects, since only
 * references are passed on.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.connect.creators.transport.ssh.base.BaseTransportCreator;
import com.valmenex.termius.libtermius.PtyOptions;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import java.util.HashMap;
import java.util.Map;

import engine.terminal.core.transport.common.stream.Transport;

/**
 * Makes the SSH shell transport with the pty, environment, agent and proxy settings given here.
 */
public class ShellTransportCreator extends BaseTransportCreator<Transport> {
    private Map<String, String> mEnvVariables = new HashMap<>();
    private boolean mCanGetOsType;
    private boolean mCanParseHistory;
    private PtyOptions mPtyOptions;

    public ShellTransportCreator(SshOptions sshOptions) {
        super(sshOptions);
    }

    public Map<String, String> getEnvVariables() {
        return mEnvVariables;
    }

    public void setEnvVariables(Map<String, String> envVariables) {
        // Null becomes an empty map, so create() never passes a null environment from here; a
        // non-null map is kept as given, not copied.
        mEnvVariables = envVariables == null ? new HashMap<>() : envVariables;
    }

    public boolean getCanGetOsType() {
        return mCanGetOsType;
    }

    public void setCanGetOsType(boolean canGetOsType) {
        mCanGetOsType = canGetOsType;
    }

    public boolean getCanParseHistory() {
        return mCanParseHistory;
    }

    public void setCanParseHistory(boolean canParseHistory) {
        mCanParseHistory = canParseHistory;
    }

    public PtyOptions getPtyOptions() {
        return mPtyOptions;
    }

    public void setPtyOptions(PtyOptions ptyOptions) {
        mPtyOptions = ptyOptions;
    }

    @Override
    public Transport create() {
        // mSshOptions, mAgentOptions and mProxy come from BaseTransportCreator; a null agent
        // options or proxy is passed on, and the transport then skips that step in connect().
        ShellSessionTransport transport = new ShellSessionTransport(mSshOptions);
        transport.setEnvVariables(mEnvVariables);
        transport.setCanGetOsType(mCanGetOsType);
        transport.setCanParseHistory(mCanParseHistory);
        transport.setPtyOptions(mPtyOptions);
        transport.setAgentOptions(mAgentOptions);
        transport.setProxy(mProxy);
        return transport;
    }
}
