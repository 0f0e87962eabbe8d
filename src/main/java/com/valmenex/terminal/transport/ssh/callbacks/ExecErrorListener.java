package com.valmenex.terminal.transport.ssh.callbacks;

/**
 * Gets the errors of an exec command: the error type, a code and the error text.
 */
public interface ExecErrorListener {

    void onError(int type, int code, String message);
}
