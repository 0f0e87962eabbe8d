/*
 * Lets a ButtonClickListener stand behind an ordinary Android OnClickListener for the second
 * button of a keyboard-interactive prompt. It holds nothing but the listener fixed at
 * construction, and it adds no logic of its own.
 */
package com.valmenex.termius.libtermius.wrappers;

import android.view.View;

/**
 * Passes the clicked view and this button listener to
 * KeyboardInteractiveRequestViewManager.onSecondButtonClick.
 */
public final class KeyboardInteractiveSecondClickListener implements View.OnClickListener {
  private final KeyboardInteractiveRequestActivity.ButtonClickListener listener;

  public KeyboardInteractiveSecondClickListener(KeyboardInteractiveRequestActivity.ButtonClickListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onClick(View view) {
    KeyboardInteractiveRequestViewManager.onSecondButtonClick(listener, view);
  }
}
