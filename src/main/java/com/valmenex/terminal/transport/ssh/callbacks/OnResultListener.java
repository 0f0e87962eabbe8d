package com.valmenex.terminal.transport.ssh.callbacks;

/**
 * Gets the output of a remote command. The return value tells whether the result was accepted.
 */
public interface OnResultListener {

    boolean onResult(String result);
}
