package com.valmenex.termius.libtermius.wrappers;

import android.view.View;

/**
 * Holds no state, so one shared instance serves every view. Clicks go to
 * LocalFileSystemSessionTransport.onSecondButtonClick.
 */
public final class LocalFileSystemSecondClickListener implements View.OnClickListener {
  public static final LocalFileSystemSecondClickListener INSTANCE = new LocalFileSystemSecondClickListener();

  private LocalFileSystemSecondClickListener() {}

  @Override
  public final void onClick(View view) {
    LocalFileSystemSessionTransport.onSecondButtonClick(view);
  }
}
