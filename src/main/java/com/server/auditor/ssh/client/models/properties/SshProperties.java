package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.proxy.Proxy;

/**
 * SSH settings of a host or group. Null fields are unset: on a host they take the group's value
 * when the group is merged in.
 */
public class SshProperties extends ConnectionProperties {

    private Long mDbId;
    private Integer mPort;
    private Boolean mUseMosh;
    private Boolean mUseAgentForwarding;
    private Boolean mIsPortForwarding;
    private Proxy mProxy;
    private Integer mHostChainSessionId;
    private SshKeyDBModel mSshKey;
    private String mMoshServerCommand;
    private String mEnvironmentVariables;

    public SshProperties() {
    }

    public SshProperties(SshProperties other) {
        super(other);
        mDbId = other.mDbId;
        mPort = other.mPort;
        mUseMosh = other.mUseMosh;
        mUseAgentForwarding = other.mUseAgentForwarding;
        mIsPortForwarding = other.mIsPortForwarding;
        mProxy = other.mProxy != null ? new Proxy(other.mProxy) : null;
        mHostChainSessionId = other.mHostChainSessionId;
        mSshKey = other.mSshKey != null ? new SshKeyDBModel(other.mSshKey) : null;
        mMoshServerCommand = other.mMoshServerCommand;
        mEnvironmentVariables = other.mEnvironmentVariables;
    }

    @Override
    public SshProperties copy() {
        return new SshProperties(this);
    }

    /**
     * Id of this SSH config; the host chain table is keyed by it.
     */
    public Long getDbId() {
        return mDbId;
    }

    public void setDbId(Long dbId) {
        mDbId = dbId;
    }

    public Integer getPort() {
        return mPort;
    }

    public void setPort(Integer port) {
        mPort = port;
    }

    /**
     * The user name comes from the identity.
     */
    public String getUser() {
        return getIdentity() != null ? getIdentity().getUsername() : null;
    }

    public boolean isUseMosh() {
        return mUseMosh != null && mUseMosh;
    }

    public void setUseMosh(boolean useMosh) {
        mUseMosh = useMosh;
    }

    /**
     * Null when unset.
     */
    public Boolean isUseAgentForwarding() {
        return mUseAgentForwarding;
    }

    public void setUseAgentForwarding(Boolean useAgentForwarding) {
        mUseAgentForwarding = useAgentForwarding;
    }

    public Boolean isIsPortForwarding() {
        return mIsPortForwarding;
    }

    public void setIsPortForwarding(Boolean isPortForwarding) {
        mIsPortForwarding = isPortForwarding;
    }

    public Proxy getProxy() {
        return mProxy;
    }

    public void setProxy(Proxy proxy) {
        mProxy = proxy;
    }

    /**
     * Id of the session of the host chain this connection goes through, once that chain is up.
     */
    public Integer getHostChainSessionId() {
        return mHostChainSessionId;
    }

    public void setHostChainSessionId(Integer hostChainSessionId) {
        mHostChainSessionId = hostChainSessionId;
    }

    public SshKeyDBModel getSshKey() {
        return mSshKey;
    }

    public void setSshKey(SshKeyDBModel sshKey) {
        mSshKey = sshKey;
    }

    public String getMoshServerCommand() {
        return mMoshServerCommand;
    }

    public void setMoshServerCommand(String moshServerCommand) {
        mMoshServerCommand = moshServerCommand;
    }

    /**
     * The environment variables as a JSON object of names to values.
     */
    public String getEnvironmentVariables() {
        return mEnvironmentVariables;
    }

    public void setEnvironmentVariables(String environmentVariables) {
        mEnvironmentVariables = environmentVariables;
    }
}
