/*
 * A mutable holder with defaults: an 80-by-24 window and pty, a UTF-8 charset, the xterm-256color
 * terminal type, a keep-alive interval of 0, and both capability flags on. The window size and the
 * pty height and width are separate fields, so setting one does not change the other.
 */
package com.server.auditor.ssh.client.shell.params;

import android.graphics.Point;

/**
 * Everything a terminal session needs besides the connection: screen and pty size, credentials,
 * charset, terminal type, startup command and keep-alive.
 */
public class SessionParameters {
    public static final int DEFAULT_COLUMNS = 80;
    public static final int DEFAULT_ROWS = 24;

    private Point mWindowSize = new Point(DEFAULT_COLUMNS, DEFAULT_ROWS);
    private int mPtyHeight = DEFAULT_ROWS;
    private int mPtyWidth = DEFAULT_COLUMNS;
    private String mUsername;
    private String mPassword;
    private String mCharset = "UTF-8";
    private String mTerminalType = "xterm-256color";
    private String mInitialCommand;
    private int mKeepAliveInterval;
    private boolean mKeepAliveWantReply;
    /**
     * Both capability flags start true, so each stays on unless it is turned off.
     */
    private boolean mCanGetOsType = true;
    private boolean mCanParseHistory = true;

    /**
     * x is the number of columns, y the number of rows.
     */
    public Point getWindowSize() {
        return mWindowSize;
    }

    /**
     * Stores the given Point object itself, so later changes to that object show through
     * getWindowSize.
     */
    public void setWindowSize(Point windowSize) {
        mWindowSize = windowSize;
    }

    public int getPtyHeight() {
        return mPtyHeight;
    }

    public void setPtyHeight(int ptyHeight) {
        mPtyHeight = ptyHeight;
    }

    public int getPtyWidth() {
        return mPtyWidth;
    }

    public void setPtyWidth(int ptyWidth) {
        mPtyWidth = ptyWidth;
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

    public String getCharset() {
        return mCharset;
    }

    public void setCharset(String charset) {
        mCharset = charset;
    }

    public String getTerminalType() {
        return mTerminalType;
    }

    public void setTerminalType(String terminalType) {
        // Null restores the default type instead of being stored, while the other string setters
        // store null as given.
        mTerminalType = terminalType == null ? "xterm-256color" : terminalType;
    }

    public String getInitialCommand() {
        return mInitialCommand;
    }

    public void setInitialCommand(String initialCommand) {
        mInitialCommand = initialCommand;
    }

    public int getKeepAliveInterval() {
        return mKeepAliveInterval;
    }

    public void setKeepAliveInterval(int keepAliveInterval) {
        mKeepAliveInterval = keepAliveInterval;
    }

    public boolean isKeepAliveWantReply() {
        return mKeepAliveWantReply;
    }

    public void setKeepAliveWantReply(boolean keepAliveWantReply) {
        mKeepAliveWantReply = keepAliveWantReply;
    }

    public boolean canGetOsType() {
        return mCanGetOsType;
    }

    public void setCanGetOsType(boolean canGetOsType) {
        mCanGetOsType = canGetOsType;
    }

    public boolean canParseHistory() {
        return mCanParseHistory;
    }

    public void setCanParseHistory(boolean canParseHistory) {
        mCanParseHistory = canParseHistory;
    }
}
