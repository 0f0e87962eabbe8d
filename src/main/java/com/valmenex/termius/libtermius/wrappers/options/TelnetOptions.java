/*
 * Immutable holder of one Telnet connection's settings: the constructor stores each value once and
 * the getters return it unchanged, with no check of host, port or terminal type.
 */
package com.valmenex.termius.libtermius.wrappers.options;

/**
 * Address, credentials (either may be null) and terminal type of a Telnet connection.
 */
public class TelnetOptions {

    private final String mUser;
    private final String mPassword;
    private final String mHost;
    private final int mPort;
    private final String mTerminalType;

    /**
     * Values are stored as passed, with nothing defaulted or trimmed.
     */
    public TelnetOptions(String user, String password, String host, int port, String terminalType) {
        mUser = user;
        mPassword = password;
        mHost = host;
        mPort = port;
        mTerminalType = terminalType;
    }

    public String getUser() {
        return mUser;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getHost() {
        return mHost;
    }

    /**
     * A zero or negative port is not rejected here.
     */
    public int getPort() {
        return mPort;
    }

    public String getTerminalType() {
        return mTerminalType;
    }
}
