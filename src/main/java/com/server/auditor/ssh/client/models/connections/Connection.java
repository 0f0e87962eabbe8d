package com.server.auditor.ssh.client.models.connections;

import com.server.auditor.ssh.client.models.BaseConnection;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

/**
 * What a session connects to: the address, the protocol and that protocol's settings. Only the
 * settings of the chosen type are used; the others may be null.
 */
public class Connection extends BaseConnection {

    private long mId;
    private Long mHostId;
    private String mHost;
    private String mCharset;
    private ConnectionType mType;
    private SshProperties mSshProperties;
    private TelnetProperties mTelnetProperties;
    private LocalProperties mLocalProperties;
    private String mSftpCommand;
    private boolean mSftpEdit;
    private boolean mQuickSftpEdit;

    public Connection() {
    }

    public Connection(Connection other) {
        copyFrom(other);
    }

    /**
     * Copies every field; the protocol settings are copied deeply, so the copies are independent.
     */
    protected void copyFrom(Connection other) {
        mId = other.mId;
        mHostId = other.mHostId;
        mHost = other.mHost;
        mCharset = other.mCharset;
        mType = other.mType;
        mSshProperties = other.mSshProperties != null ? other.mSshProperties.copy() : null;
        mTelnetProperties = other.mTelnetProperties != null ? other.mTelnetProperties.copy() : null;
        mLocalProperties = other.mLocalProperties != null ? other.mLocalProperties.copy() : null;
        mSftpCommand = other.mSftpCommand;
        mSftpEdit = other.mSftpEdit;
        mQuickSftpEdit = other.mQuickSftpEdit;
    }

    /**
     * A deep copy of the same class.
     */
    public Connection cloneConnection() {
        return new Connection(this);
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    /**
     * Id of the stored host this connection was made from, or null.
     */
    public Long getHostId() {
        return mHostId;
    }

    public void setHostId(Long hostId) {
        mHostId = hostId;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public String getCharset() {
        return mCharset;
    }

    public void setCharset(String charset) {
        mCharset = charset;
    }

    public ConnectionType getType() {
        return mType;
    }

    public void setType(ConnectionType type) {
        mType = type;
    }

    public SshProperties getSshProperties() {
        return mSshProperties;
    }

    public TelnetProperties getTelnetProperties() {
        return mTelnetProperties;
    }

    public LocalProperties getLocalProperties() {
        return mLocalProperties;
    }

    /**
     * Never null: without SSH settings an empty set is returned, which is not kept.
     */
    public SshProperties getSafeSshProperties() {
        return mSshProperties != null ? mSshProperties : new SshProperties();
    }

    /**
     * Never null: without Telnet settings an empty set is returned, which is not kept.
     */
    public TelnetProperties getSafeTelnetProperties() {
        return mTelnetProperties != null ? mTelnetProperties : new TelnetProperties();
    }

    /**
     * Returns the SSH settings, creating and keeping empty ones first when there are none.
     */
    public SshProperties getOrCreateSshPropertiesIfNotExist() {
        if (mSshProperties == null) {
            mSshProperties = new SshProperties();
        }
        return mSshProperties;
    }

    /**
     * Sets (or with null clears) the settings of one protocol.
     */
    public void setConfig(ConnectionType type, ConnectionProperties properties) {
        switch (type) {
            case ssh:
                mSshProperties = (SshProperties) properties;
                break;
            case telnet:
                mTelnetProperties = (TelnetProperties) properties;
                break;
            case local:
                mLocalProperties = (LocalProperties) properties;
                break;
            default:
                throw new IllegalArgumentException("No settings for connection type " + type);
        }
    }

    public String getSftpCommand() {
        return mSftpCommand;
    }

    public void setSftpCommand(String sftpCommand) {
        mSftpCommand = sftpCommand;
    }

    public boolean isSftpEdit() {
        return mSftpEdit;
    }

    public void setSftpEdit(boolean sftpEdit) {
        mSftpEdit = sftpEdit;
    }

    public boolean isQuickSftpEdit() {
        return mQuickSftpEdit;
    }

    public void setQuickSftpEdit(boolean quickSftpEdit) {
        mQuickSftpEdit = quickSftpEdit;
    }
}
