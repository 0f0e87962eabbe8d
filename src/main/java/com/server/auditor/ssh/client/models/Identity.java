package com.server.auditor.ssh.client.models;

/**
 * Credentials of a connection or a proxy. A visible identity is a saved one that is attached as a
 * whole; an invisible one only carries the values typed for this connection.
 */
public class Identity {

    private String mUsername;
    private String mPassword;
    private boolean mVisible;

    public Identity() {
    }

    public Identity(String username, String password) {
        mUsername = username;
        mPassword = password;
    }

    public Identity(Identity other) {
        mUsername = other.mUsername;
        mPassword = other.mPassword;
        mVisible = other.mVisible;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }
}
