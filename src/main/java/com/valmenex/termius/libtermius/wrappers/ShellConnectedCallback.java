/*
 * Adapts ShellSessionTransport's own IOnShellConnected callback into a call to handleConnected on
 * the given transport.
 */
package com.valmenex.termius.libtermius.wrappers;

public final class ShellConnectedCallback implements ShellSessionTransport.IOnShellConnected {
  private final ShellSessionTransport transport;

  public ShellConnectedCallback(ShellSessionTransport transport) {
    this.transport = transport;
  }

  @Override
  public final void onShellConnected() {
    transport.handleConnected();
  }
}
