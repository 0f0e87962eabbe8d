package com.valmenex.termius.libtermius.wrappers;

import android.view.View;

/**
 * Holds no state, so one shared instance serves every view. Clicks go to
 * LocalFileSystemSessionTransport.onFirstButtonClick.
 */
public final class LocalFileSystemFirstClickListener implements View.OnClickListener {
  public static final LocalFileSystemFirstClickListener INSTANCE = new LocalFileSystemFirstClickListener();

  private LocalFileSystemFirstClickListener() {}
  
  @Override
  public final void onClick(View view) {
    LocalFileSystemSessionTransport.onFirstButtonClick(view);
  }
}
