package com.valmenex.termius.libtermius.wrappers;

import com.valmenex.terminal.transport.ssh.callbacks.OnConnectedListener;

/**
 * Forwards the connected callback to handleConnected on the ShellSessionTransport it was given.
 */
public final class ShellConnectedListener implements OnConnectedListener {
  private final ShellSessionTransport transport;

  public ShellConnectedListener(ShellSessionTransport transport) {
    this.transport = transport;
  }

  @Override
  public final void onConnected() {
    transport.handleConnected();
  }
}
