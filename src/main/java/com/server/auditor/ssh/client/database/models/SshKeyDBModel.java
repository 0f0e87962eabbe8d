package com.server.auditor.ssh.client.database.models;

/**
 * A private key of an SSH config, with the passphrase that unlocks it when it is encrypted.
 */
public class SshKeyDBModel {

    private String mPrivateKey;
    private String mPassphrase;

    public SshKeyDBModel() {
    }

    public SshKeyDBModel(String privateKey, String passphrase) {
        mPrivateKey = privateKey;
        mPassphrase = passphrase;
    }

    public SshKeyDBModel(SshKeyDBModel other) {
        this(other.mPrivateKey, other.mPassphrase);
    }

    public String getPrivateKey() {
        return mPrivateKey;
    }

    public void setPrivateKey(String privateKey) {
        mPrivateKey = privateKey;
    }

    public String getPassphrase() {
        return mPassphrase;
    }

    public void setPassphrase(String passphrase) {
        mPassphrase = passphrase;
    }
}
