package com.valmenex.termius.libtermius.wrappers;

import android.view.View;

/**
 * Passes the clicked view and this button listener to
 * KeyboardInteractiveRequestViewManager.access$3000.
 */
public final class KeyboardInteractiveSecondClickListener implements View.OnClickListener {
  private final KeyboardInteractiveRequestActivity.ButtonClickListener listener;

  public KeyboardInteractiveSecondClickListener(KeyboardInteractiveRequestActivity.ButtonClickListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onClick(View view) {
    KeyboardInteractiveRequestViewManager.access$3000(listener, view);
  }
}
