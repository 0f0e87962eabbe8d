package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.session.storage.SshAgentStorage;

/**
 * Agent forwarding settings of one shell: the connection, whether forwarding is on, whether the
 * remote side may ask the agent, and the keys it offers.
 */
public class SshAgentOptions {
    private final Connection mConnection;
    private final SessionStorageService mSessionStorageService;
    private final boolean mAgentForwarding;
    private final boolean mAllowAgentRequests;
    private final SshAgentStorage mSshAgentStorage;

    public SshAgentOptions(Connection connection, SessionStorageService sessionStorageService, boolean agentForwarding,
                           boolean allowAgentRequests, SshAgentStorage sshAgentStorage) {
        mConnection = connection;
        mSessionStorageService = sessionStorageService;
        mAgentForwarding = agentForwarding;
        mAllowAgentRequests = allowAgentRequests;
        mSshAgentStorage = sshAgentStorage;
    }

    public Connection getConnection() {
        return mConnection;
    }

    public boolean isAgentForwarding() {
        return mAgentForwarding;
    }

    public SshAgentStorage getSshAgentStorage() {
        return mSshAgentStorage;
    }
}
