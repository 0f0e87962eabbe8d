/*
 * Relays each output line from a shell session to SessionCreatedListener.onSnippetOutput, which
 * reads it as the startup snippet's result code.
 */
package com.valmenex.termius.libtermius.wrappers;

import terminal.engine.core.session.OutputListener;

public final class SnippetOutputListener implements OutputListener {
  private final TerminalConnectionManager.SessionCreatedListener listener;

  public SnippetOutputListener(TerminalConnectionManager.SessionCreatedListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onOutput(String line) {
    listener.onSnippetOutput(line);
  }
}
