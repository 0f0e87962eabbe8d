/*
 * Bridges the SSH transport's connected callback to ExecSessionTransport.handleConnected; it holds
 * no state beyond the transport it was built with.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.valmenex.terminal.transport.ssh.callbacks.OnConnectedListener;

public final class ExecSessionConnectedListener implements OnConnectedListener {
  private final ExecSessionTransport transport;

  public ExecSessionConnectedListener(ExecSessionTransport transport) {
    this.transport = transport;
  }

  @Override
  public final void onConnected() {
    transport.handleConnected();
  }
}
