/*
 * Turns PortForwardingSessionTransport's connected notification into a call to
 * handleClientConnected on the same transport instance it was built with.
 */
package com.valmenex.termius.libtermius.wrappers;

public final class PortForwardingConnectedListener implements PortForwardingSessionTransport.IOnPortForwardingConnected {
  private final PortForwardingSessionTransport transport;

  public PortForwardingConnectedListener(PortForwardingSessionTransport transport) {
    this.transport = transport;
  }

  @Override
  public final void onPortForwardingConnected() {
    transport.handleClientConnected();
  }
}
