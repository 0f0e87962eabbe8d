package com.valmenex.termius.libtermius.wrappers;

import com.valmenex.terminal.transport.ssh.callbacks.OnConnectedListener;

/**
 * Forwards the connected callback to handleConnected on the ShellSessionTransport$1 it was given.
 */
public final class ShellConnectedListener implements OnConnectedListener {
  private final ShellSessionTransport$1 transport;

  public ShellConnectedListener(ShellSessionTransport$1 transport) {
    this.transport = transport;
  }

  @Override
  public final void onConnected() {
    transport.handleConnected();
  }
}
