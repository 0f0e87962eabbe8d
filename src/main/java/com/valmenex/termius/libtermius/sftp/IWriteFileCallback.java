package com.valmenex.termius.libtermius.sftp;

/**
 * Told when a remote file opened for writing is closed, or when it cannot be written.
 */
public interface IWriteFileCallback {

    void onWriteFinished(long bytesWritten);

    void onError(int errorCode);
}
