package com.valmenex.termius.libtermius.wrappers.arch;

import com.valmenex.terminal.transport.ssh.callbacks.ExecErrorListener;
import com.valmenex.terminal.transport.ssh.callbacks.ExecResultListener;

/**
 * Starts mosh-server over an exec session; its reply ("MOSH CONNECT port key") goes to the result
 * listener.
 */
public class StartMoshExecCommand extends ExecCommand {

    public StartMoshExecCommand(String command, boolean requestPty, ExecResultListener resultListener, ExecErrorListener errorListener) {
        super(command, requestPty, resultListener, errorListener);
    }
}
