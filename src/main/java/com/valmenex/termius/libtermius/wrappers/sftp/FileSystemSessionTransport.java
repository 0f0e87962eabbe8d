/*
 * Abstract contract for a remote file system that runs as a background session, since the
 * constructor hands SessionType.Background to the base transport. Most requests return nothing and
 * report through the listener method that matches them. Storage-class requests report through
 * StorageClassActions.Callback instead. Bulk data moves through IFileStreamController readers and
 * writers, which SftpFileTransfer drives on its own thread.
 */
package com.valmenex.termius.libtermius.wrappers.sftp;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.StorageClass;
import com.server.auditor.ssh.client.callbacks.ProgressUpdateCallback;
import com.server.auditor.ssh.client.callbacks.StorageClassActions;
import com.valmenex.termius.libtermius.sftp.IFileStreamController;
import com.valmenex.termius.libtermius.sftp.IReadFileCallback;
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback;

import java.util.List;

import app.sftp.session.files.model.entries.FileSystemEntry;
import app.sftp.session.files.model.sorting.SortType;
import terminal.core.lib.transport.model.base.SessionTransport;
import terminal.core.lib.transport.model.base.TransportLogger;
import terminal.emulator.core.session.common.type.SessionType;

/**
 * A remote file system (SFTP or an S3 bucket) as the file panels use it. Every request answers
 * through the OnLibTermiusSftpSessionActionListener it is given.
 */
public abstract class FileSystemSessionTransport extends SessionTransport {

    public FileSystemSessionTransport() {
        super(SessionType.Background);
    }

    public abstract void cancelTransferring();

    public abstract void changePath(String newPath, OnLibTermiusSftpSessionActionListener listener);

    public abstract void rename(String oldPath, String newName,
        OnLibTermiusSftpSessionActionListener listener);

    public abstract void makeDirectory(String newFolderPath,
        OnLibTermiusSftpSessionActionListener listener);

    public abstract void listPath(SortType sortType, List<FileSystemEntry> fileSystemEntries,
        String path, OnLibTermiusSftpSessionActionListener listener);

    /**
     * The flag and path match the first two arguments of the listener's onRequestSizeExecuted.
     */
    public abstract void getGetSizeFileModels(boolean isFileTransferBetweenRemoteHosts, String path,
        List<FileSystemEntry> fileSystemEntries, OnLibTermiusSftpSessionActionListener listener);

    /**
     * Unlike getGetSizeFileModels, this takes no listener.
     */
    public abstract void getPutSizeFileModels(String path, List<FileSystemEntry> fileSystemEntries);

    /**
     * SftpFileTransfer writes to S3 with a client and bucket like these two.
     */
    public abstract Bucket getS3Bucket();

    public abstract AmazonS3Client getS3Client();

    public abstract void remove(String path, boolean isFolder,
        OnLibTermiusSftpSessionActionListener listener);

    public abstract void changeMode(String path, int mode,
        OnLibTermiusSftpSessionActionListener listener);

    public abstract void changeStorageClass(String path, StorageClass storageClass,
        StorageClassActions.Callback callback);

    public abstract void fetchStorageClass(String path, StorageClassActions.Callback callback);

    /**
     * Redeclared abstract, so each concrete session must supply its own logger.
     */
    @Override
    public abstract TransportLogger getLogger();

    /**
     * SftpFileTransfer treats a null controller, or one with a null input stream, as a failed
     * open. It uses the code passed to onError if one arrived before that check, and
     * SSH_FX_FAILURE otherwise.
     */
    public abstract IFileStreamController getFileReader(String absoluteFilePath,
        IReadFileCallback readFileCallback);

    /**
     * flag: ChannelSftp.OVERWRITE (0), RESUME (1) or APPEND (2).
     */
    public abstract IFileStreamController getFileWriter(String absoluteFilePath, int flag,
        IWriteFileCallback writeFileCallback);

    /**
     * Returns its list directly, whereas prepareListForDeleteAndGet answers through
     * onFilesListPrepared with the same flags and path.
     */
    public abstract List<FileSystemEntry> prepareListFilesForUpload(String path,
        List<FileSystemEntry> fileSystemEntries);

    public abstract void prepareListForDeleteAndGet(boolean isDelete, boolean isLocalManipulations,
        String path, List<FileSystemEntry> filesForDownload,
        OnLibTermiusSftpSessionActionListener listener);

    /**
     * Read directly, while requestHomePath answers later through onGetHomePathRequestFinished.
     */
    public abstract String getCurrentPath();

    public abstract void requestHomePath(OnLibTermiusSftpSessionActionListener listener);

    public abstract void transferDirectory(int transferringDirection, boolean isTransferring,
        String newFolderPath, OnLibTermiusSftpSessionActionListener listener);

    /**
     * Direction codes follow SftpFileTransfer. A null source manager makes it read the source from
     * local disk, and a finished copy arrives as onFileTransferred carrying the same direction and
     * isTransferring values.
     */
    public abstract void transferFile(int transferringDirection, String sourcePath, String name,
        String newPath, boolean isTransferring, boolean isDirectory, SftpManager sourceSftpManager,
        SftpManager destinationSftpManager, ProgressUpdateCallback progressUpdateCallback,
        OnLibTermiusSftpSessionActionListener listener);
}
