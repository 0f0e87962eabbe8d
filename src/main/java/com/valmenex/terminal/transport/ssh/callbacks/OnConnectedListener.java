/*
 * Single no-argument callback for an established connection.
 */
package com.valmenex.terminal.transport.ssh.callbacks;

public interface OnConnectedListener {

    void onConnected();
}
