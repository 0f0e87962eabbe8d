package com.valmenex.termius.libtermius;

/**
 * Terminal type and size asked for when the shell's pty is allocated.
 */
public class PtyOptions {

    private final String mTerminalType;
    private final int mPtyWidth;
    private final int mPtyHeight;

    public PtyOptions(String terminalType, int ptyWidth, int ptyHeight) {
        mTerminalType = terminalType;
        mPtyWidth = ptyWidth;
        mPtyHeight = ptyHeight;
    }

    public String getTerminalType() {
        return mTerminalType;
    }

    public int getPtyWidth() {
        return mPtyWidth;
    }

    public int getPtyHeight() {
        return mPtyHeight;
    }
}
