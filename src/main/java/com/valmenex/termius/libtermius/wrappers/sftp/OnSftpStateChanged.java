package com.valmenex.termius.libtermius.wrappers.sftp;

/**
 * State of the SFTP subsystem of an SSH client.
 */
public interface OnSftpStateChanged {

    void onReady();

    void onFailed();
}
