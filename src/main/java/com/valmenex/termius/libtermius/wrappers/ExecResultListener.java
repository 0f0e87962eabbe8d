/*
 * Forwards each result string from the SSH transport to the wrapped ExecSessionTransport and
 * passes its boolean answer straight back.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.valmenex.terminal.transport.ssh.callbacks.OnResultListener;

public final class ExecResultListener implements OnResultListener {
  private final ExecSessionTransport transport;

  public ExecResultListener(ExecSessionTransport transport) {
    this.transport = transport;
  }

  @Override
  public final boolean onResult(String s) {
    return transport.handleResult(s);
  }
}
