package com.server.auditor.ssh.client.callbacks;

/**
 * Progress of one file transfer. total is -1 when the size is not known.
 */
public interface ProgressUpdateCallback {

    void onProgressUpdate(long transferredBytes, long totalBytes);
}
