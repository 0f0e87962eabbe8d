/*
 * Plain mutable holder with unchecked setters; fields start null or zero except the type.
 */
package com.valmenex.termius.libtermius;

/**
 * Proxy the SSH client connects through. Type codes: 1 HTTP, 2 SOCKS4, 3 SOCKS5.
 */
public class ProxyOptions {

    public static final int TYPE_HTTP = 1;
    public static final int TYPE_SOCKS4 = 2;
    public static final int TYPE_SOCKS5 = 3;

    private String mHost;
    /**
     * 0 until set; no range check is made.
     */
    private int mPort;
    private String mUsername;
    private String mPassword;
    /**
     * Defaults to HTTP, so options whose type is never set describe an HTTP proxy.
     */
    private int mType = TYPE_HTTP;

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

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
