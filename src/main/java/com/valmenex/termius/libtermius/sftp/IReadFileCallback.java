package com.valmenex.termius.libtermius.sftp;

/**
 * Told when a remote file opened for reading is closed, or when it cannot be read.
 */
public interface IReadFileCallback {

    void onReadFinished(long bytesRead);

    void onError(int errorCode);
}
