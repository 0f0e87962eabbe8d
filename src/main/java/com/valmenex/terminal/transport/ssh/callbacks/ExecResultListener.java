package com.valmenex.terminal.transport.ssh.callbacks;

/**
 * Gets the output of an exec command. The return value tells whether the result was accepted.
 */
public interface ExecResultListener {

    boolean onResult(String result);
}
