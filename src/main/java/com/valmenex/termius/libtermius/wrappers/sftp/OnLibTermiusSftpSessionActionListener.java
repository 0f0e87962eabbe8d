/*
 * Callbacks through which a file-system session answers requests, one method per request kind plus
 * onError with a numeric code. SftpFileTransfer reports a finished copy through onFileTransferred
 * and a failure through onError.
 */
package com.valmenex.termius.libtermius.wrappers.sftp;

import android.view.View;

import java.util.List;

import app.sftp.session.files.model.entries.FileSystemEntry;

/**
 * Answers of the file-system session requests. An empty message means success.
 */
public interface OnLibTermiusSftpSessionActionListener {

    void onGetPathRequestFinished(String path);

    void onGetHomePathRequestFinished(String path);

    /**
     * SftpFileTransfer passes SftpOptions SSH_FX codes here.
     */
    void onError(int errorCode);

    void onRenameRequestFinished(String message);

    void onMkDirRequestFinished(String message);

    void onLsRequestFinished(List<FileSystemEntry> entries, String message);

    void onRequestSizeExecuted(boolean isFileTransferBetweenRemoteHosts, String path, long size);

    void onRmDirRequestFinished(String message, String path, View.OnClickListener retryAction);

    void onRmRequestFinished(String message, String path);

    void onChangeModeRequestFinished(String message);

    void onFilesListPrepared(boolean isDelete, boolean isLocalManipulations, String path,
        List<FileSystemEntry> entries);

    /**
     * Receives the direction code and isTransferring flag that the transfer was created with.
     */
    void onFileTransferred(int transferringDirection, boolean isTransferring);
}
