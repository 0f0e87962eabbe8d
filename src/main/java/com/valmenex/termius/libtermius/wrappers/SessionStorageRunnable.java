/*
 * Wraps SessionStorageService.runDeferredTask as a Runnable, so that call can be queued wherever a
 * Runnable is accepted.
 */
package com.valmenex.termius.libtermius.wrappers;

public final class SessionStorageRunnable implements Runnable {
  private final SessionStorageService sessionStorage;

  public SessionStorageRunnable(SessionStorageService sessionStorage) {
    this.sessionStorage = sessionStorage;
  }

  @Override
  public final void run() {
    sessionStorage.runDeferredTask();
  }
}
