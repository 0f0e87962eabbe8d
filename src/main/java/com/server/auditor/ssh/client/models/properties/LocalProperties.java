/*
 * Adds a shell path to the shared connection settings. copy() goes through the base copy
 * constructor, so the copy gets its own identity.
 */
package com.server.auditor.ssh.client.models.properties;

/**
 * Settings of a local terminal: the path of the shell to run.
 */
public class LocalProperties extends ConnectionProperties {

    private String mLocalPath;

    /**
     * There is no no-argument constructor, so each instance is created with a path, though that
     * path may still be null.
     */
    public LocalProperties(String localPath) {
        mLocalPath = localPath;
    }

    public LocalProperties(LocalProperties other) {
        super(other);
        mLocalPath = other.mLocalPath;
    }

    @Override
    public LocalProperties copy() {
        return new LocalProperties(this);
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }
}
