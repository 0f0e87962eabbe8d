/*
 * Immutable holder pairing an exec command's text and pty flag with the listeners that receive its
 * output and errors.
 */
package com.valmenex.termius.libtermius.wrappers.arch;

import com.valmenex.terminal.transport.ssh.callbacks.ExecErrorListener;
import com.valmenex.terminal.transport.ssh.callbacks.ExecResultListener;

/**
 * A command for an exec session: its text, whether it wants a pty, and who gets its output and
 * errors.
 */
public class ExecCommand {
    private final String mCommand;
    private final boolean mRequestPty;
    private final ExecResultListener mResultListener;
    private final ExecErrorListener mErrorListener;

    /**
     * Stores each argument as given without checks, so a null command or listener reaches whoever
     * runs the command.
     */
    public ExecCommand(String command, boolean requestPty, ExecResultListener resultListener, ExecErrorListener errorListener) {
        mCommand = command;
        mRequestPty = requestPty;
        mResultListener = resultListener;
        mErrorListener = errorListener;
    }

    public String getCommand() {
        return mCommand;
    }

    public boolean isRequestPty() {
        return mRequestPty;
    }

    public ExecResultListener getResultListener() {
        return mResultListener;
    }

    public ExecErrorListener getErrorListener() {
        return mErrorListener;
    }
}
