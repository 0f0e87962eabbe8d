package com.valmenex.termius.libtermius.wrappers.sftp.callbacks;

import java.util.List;

import app.sftp.session.files.model.entries.FileSystemEntry;

/**
 * Answer of one folder listing during a tree scan.
 */
public interface LsCallback {

    void lsFinishedSuccess(List<FileSystemEntry> entries);

    void lsFinishedError();
}
