/*
 * Holds a proxy's type, address, port and credentials as mutable fields. The copy constructor
 * delegates to the four-argument one and gives the copy its own identity, so changing the copy's
 * credentials leaves the source untouched. SshProperties uses this when it copies its proxy.
 */
package com.server.auditor.ssh.client.models.proxy;

import com.server.auditor.ssh.client.models.Identity;

/**
 * Proxy an SSH connection goes through.
 */
public class Proxy {

    private String mHost;
    /**
     * This is a primitive, so an unset port reads as 0 rather than null, unlike the boxed ports in
     * the properties classes.
     */
    private int mPort;
    /**
     * May be null, and the copy constructor carries null through.
     */
    private Identity mIdentity;
    private ProxyType mType;

    public Proxy() {
    }

    public Proxy(ProxyType type, String host, int port, Identity identity) {
        mType = type;
        mHost = host;
        mPort = port;
        mIdentity = identity;
    }

    public Proxy(Proxy other) {
        this(other.mType, other.mHost, other.mPort,
                other.mIdentity != null ? new Identity(other.mIdentity) : null);
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        mPort = port;
    }

    public Identity getIdentity() {
        return mIdentity;
    }

    public void setIdentity(Identity identity) {
        mIdentity = identity;
    }

    public ProxyType getType() {
        return mType;
    }

    public void setType(ProxyType type) {
        mType = type;
    }
}
