package com.valmenex.terminal.transport.ssh.listeners;

/**
 * State changes of an SSH client.
 */
public interface OnClientStateChangedListener {

    void onConnected();

    void onDisconnected();

    void onFailed(Exception e);
}
