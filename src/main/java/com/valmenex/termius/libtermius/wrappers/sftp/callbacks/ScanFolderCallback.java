package com.valmenex.termius.libtermius.wrappers.sftp.callbacks;

/**
 * Told once a tree scan has listed every level.
 */
public interface ScanFolderCallback {

    void scanFinished();
}
