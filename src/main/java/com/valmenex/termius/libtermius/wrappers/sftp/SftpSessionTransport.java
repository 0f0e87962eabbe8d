/*
 * Adapts an SSH client with SFTP support to the file-system session transport. Most operations
 * pass the request to the client with an anonymous callback, which turns the reply into one call
 * on the session action listener; an empty string means success and any other text is the error
 * message. SSH state events update sshState, and an SFTP ready event counts as connected only when
 * that state is already CONNECTED. changePath and requestHomePath store the resolved path, which
 * becomes the current path and is where directory transfers land. Recursive listings for delete or
 * download go through scanEntries, and file copies run through an SftpFileTransfer whose direction
 * is recomputed from the source and destination managers.
 */
package com.valmenex.termius.libtermius.wrappers.sftp;

import android.text.TextUtils;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.StorageClass;
import com.valmenex.terminal.transport.ssh.listeners.OnClientStateChangedListener;
import com.valmenex.termius.libtermius.sftp.DirEntry;
import com.valmenex.termius.libtermius.sftp.FileAttributes;
import com.valmenex.termius.libtermius.sftp.IFileStreamController;
import com.valmenex.termius.libtermius.sftp.IGeneralCallback;
import com.valmenex.termius.libtermius.sftp.IListDirCallback;
import com.valmenex.termius.libtermius.sftp.IReadFileCallback;
import com.valmenex.termius.libtermius.sftp.IReadLinkCallback;
import com.valmenex.termius.libtermius.sftp.IStatCallback;
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback;
import com.valmenex.termius.libtermius.wrappers.LibTermiusSshClient;
import com.valmenex.termius.libtermius.wrappers.options.SftpOptions;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;
import com.valmenex.termius.libtermius.wrappers.sftp.callbacks.LsCallback;
import com.valmenex.termius.libtermius.wrappers.sftp.callbacks.ScanFolderCallback;
import com.server.auditor.ssh.client.callbacks.ProgressUpdateCallback;
import com.server.auditor.ssh.client.callbacks.StorageClassActions;
import com.server.auditor.ssh.client.sftp.aws.manager.S3SftpManager;

import app.sftp.session.files.model.entries.FileSystemEntries;
import app.sftp.session.files.model.entries.FileSystemEntry;
import terminal.core.lib.transport.model.base.TransportLogger;
import app.sftp.session.files.model.sorting.SortType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SftpSessionTransport extends FileSystemSessionTransport {

    /**
     * Created in the constructor and never reassigned, so every operation goes to this one client.
     */
    private LibTermiusSshClient mSftpClient;
    /**
     * Holds only the most recent file transfer started by transferFile, which is the only one
     * cancelTransferring can stop.
     */
    private SftpFileTransfer mSftpFileTransfer;
    private IFileStreamController mFileWriter;
    private IFileStreamController mFileReader;
    /**
     * Starts empty and is replaced by changePath, requestHomePath or setChannelPath;
     * getCurrentPath returns it.
     */
    private String mChannelPath = "";
    /**
     * Written only by the client state listener and read by the SFTP ready handler.
     */
    private SshState sshState = SshState.DISCONNECTED;
    private OnSftpStateChanged mOnSftpStateChanged = new OnSftpStateChanged() {
        @Override
        public void onReady() {
            // The connected notification depends on order: the SSH onConnected event must arrive
            // before the SFTP ready event, or no connected notification is sent.
            if (sshState == SshState.CONNECTED) {
                notifyOnConnected();
            }
        }

        @Override
        public void onFailed() {
            // Every SFTP failure is reported as the same generic exception, so no client error
            // detail reaches the listener.
            notifyOnFail(new Exception("Sftp connection was failed"));
        }
    };

    /**
     * Both listeners are already set when the constructor body runs, because Java field
     * initializers run before it, even though mOnClientStateChanged is declared below.
     */
    public SftpSessionTransport(SshOptions sshOptions) {
        mSftpClient = new LibTermiusSshClient(sshOptions);
        mSftpClient.setSftpOptions(new SftpOptions());
        mSftpClient.setOnSftpStateChanged(mOnSftpStateChanged);
        mSftpClient.setOnClientStateChangedListener(mOnClientStateChanged);
    }

    private OnClientStateChangedListener mOnClientStateChanged = new OnClientStateChangedListener() {
        @Override
        public void onConnected() {
            sshState = SshState.CONNECTED;
        }

        @Override
        public void onDisconnected() {
            // A disconnect resets the state, so a later SFTP ready event will not report connected
            // until the SSH side connects again.
            sshState = SshState.DISCONNECTED;
            notifyOnDisconnected();
        }

        @Override
        public void onFailed(Exception e) {
            sshState = SshState.FAILED;
            notifyOnFail(e);
        }
    };

    /**
     * Derives the direction code only from whether each manager is null (local) or an S3 manager,
     * using the codes named in the comments below. Every combination assigns a value, so the
     * incoming direction never reaches the result. Example: a null source and a non-S3 destination
     * give 0; an S3 source and a null destination give 4.
     */
    private int correctTransferringDirection(SftpManager fromManager, SftpManager toManager,
        int direction) {
        if (fromManager == null && toManager == null) //local -> local
            direction = 3;
        else if (fromManager == null && toManager != null) { //local -> remote
            if (toManager.isS3Manager()) {
                direction = 7;
            } else {
                direction = 0;
            }
        } else if (fromManager != null && toManager == null) { //remote -> local
            if (fromManager.isS3Manager()) {
                direction = 4;
            } else {
                direction = 2;
            }
        } else if (fromManager != null && toManager != null) { //remote -> remote
            if (fromManager.isS3Manager() && toManager.isS3Manager()) {
                //remote -> remote both are s3
                direction = 6;
            } else if (fromManager.isS3Manager() && !toManager.isS3Manager()) {
                //remote(s3) -> remote
                direction = 5;
            } else if (!fromManager.isS3Manager() && toManager.isS3Manager()) {
                //remote -> remote(s3)
                direction = 8;
            } else if (!fromManager.isS3Manager() && !toManager.isS3Manager()) {
                direction = 1;
            }
        }
        return direction;
    }

    /**
     * Lists one folder below absPath and gives its children to lsCallback, with paths relative to
     * absPath. Example: entry "docs" containing "a.txt" yields an entry with path "docs/a.txt",
     * while the request goes to absPath + "/docs". A listing error reports no entries.
     */
    private void lsDirectory(final String absPath, final FileSystemEntry entry,
        final LsCallback lsCallback) {
        final List<FileSystemEntry> foundEntriesByLs = new ArrayList<>();
        mSftpClient.listPath(absPath + "/" + entry.getPath(), new IListDirCallback() {
            @Override
            public void onSuccess(DirEntry[] entries) {
                List<DirEntry> list = Arrays.asList(entries);
                for (DirEntry dirEntry : list) {
                    // The self and parent links are skipped so a scan does not revisit the same
                    // folder or climb upward forever.
                    if (!".".equals(dirEntry.getName()) && !"..".equals(dirEntry.getName())) {
                        FileSystemEntry fileSystemEntry = FileSystemEntry.fromDirEntry(dirEntry);
                        fileSystemEntry.setPath(entry.getPath() + File.separator + dirEntry.getName());
                        foundEntriesByLs.add(fileSystemEntry);
                    }
                }
                lsCallback.lsFinishedSuccess(foundEntriesByLs);
            }

            @Override
            public void onError(int errorCode) {
                lsCallback.lsFinishedError();
            }
        });
    }

    /**
     * Walks the tree one level at a time. Every source entry goes into resultList, and each folder
     * at this level is listed in parallel. When all listings have replied, the children gathered
     * from them become the next level. The walk ends, and scanFinished fires, at the first level
     * that has no folders. Example: [dirA, file1] adds both, lists dirA, and then scans dirA's
     * children.
     */
    private void scanEntries(final String absPath,
        final List<FileSystemEntry> resultList,
        final List<FileSystemEntry> sourceEntries,
        final ScanFolderCallback scanFolderCallback) {
        final List<FileSystemEntry> folders = new ArrayList<>();
        final List<FileSystemEntry> entriesForNextStep = new ArrayList<>();
        for (FileSystemEntry entry : sourceEntries) {
            if (entry.isDirectory()) {
                resultList.add(entry);
                folders.add(entry);
            } else {
                resultList.add(entry);
            }
        }
        final int countOfFolders = folders.size();
        if (countOfFolders != 0) {
            LsCallback lsCallback = new LsCallback() {

                // One counter is shared by all listings at this level, and both success and error
                // replies advance it. A failed folder therefore adds no children but still lets
                // the level finish.
                int callbacksCounter = 0;

                @Override
                public void lsFinishedSuccess(List<FileSystemEntry> entries) {
                    entriesForNextStep.addAll(entries);
                    callbacksCounter++;

                    if (callbacksCounter == countOfFolders) {
                        scanEntries(absPath, resultList, entriesForNextStep, scanFolderCallback);
                    }
                }

                @Override
                public void lsFinishedError() {
                    callbacksCounter++;

                    if (callbacksCounter == countOfFolders) {
                        scanEntries(absPath, resultList, entriesForNextStep, scanFolderCallback);
                    }
                }
            };

            for (FileSystemEntry fileSystemEntry : folders) {
                lsDirectory(absPath, fileSystemEntry, lsCallback);
            }
        } else {
            scanFolderCallback.scanFinished();
        }
    }

    /**
     * Escapes backslash, '?' and '*' with a backslash before a path is sent for resolving or
     * listing. Backslashes are handled first so the backslashes added for '?' and '*' are not
     * doubled. Example: "a*b" becomes "a\*b". Null or empty paths are returned unchanged.
     */
    private String updatePath(String path) {
        String result = path;
        if (!TextUtils.isEmpty(path)) {
            result = path.replaceAll("\\\\", "\\\\\\\\")
                .replaceAll("\\?", "\\\\?")
                .replaceAll("\\*", "\\\\*");
        }
        return result;
    }

    @Override
    public void cancelTransferring() {
        if (mSftpFileTransfer != null) {
            mSftpFileTransfer.stopTransfer();
        }
    }

    @Override
    public void changePath(final String newPath,
        final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        // The path the server resolves, not the path as given, becomes the current path. On error
        // the stored path keeps its old value.
        mSftpClient.requestRealPath(updatePath(newPath), new IReadLinkCallback() {
            @Override
            public void onSuccess(String realPath) {
                mChannelPath = realPath;
                sftpActionsListener.onGetPathRequestFinished(realPath);
            }

            @Override
            public void onError(int errorCode) {
                sftpActionsListener.onError(errorCode);
            }
        });
    }

    @Override
    public void rename(String oldPath, String newName,
        final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        // Compares the new name with the whole old path. When they are equal, success is reported
        // at once and no request is sent.
        if (!newName.equals(oldPath)) {
            mSftpClient.rename(oldPath, newName, new IGeneralCallback() {
                @Override
                public void onSuccess() {
                    sftpActionsListener.onRenameRequestFinished("");
                }

                @Override
                public void onError(int errorCode) {
                    sftpActionsListener.onRenameRequestFinished(
                        "Rename error: " + SftpOptions.getErrorByCode(errorCode));
                }
            });
        } else {
            sftpActionsListener.onRenameRequestFinished("");
        }
    }

    @Override
    public void makeDirectory(final String newFolderPath,
        final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        mSftpClient.makeSftpDirectory(newFolderPath, new IGeneralCallback() {
            @Override
            public void onSuccess() {
                sftpActionsListener.onMkDirRequestFinished("");
            }

            @Override
            public void onError(int errorCode) {
                sftpActionsListener.onMkDirRequestFinished(
                    "Error: " + SftpOptions.getErrorByCode(errorCode));
            }
        });
    }

    @Override
    public void connect() {
        mSftpClient.connect();
    }

    /**
     * Results are appended to the caller's list, which prepareListing then processes for the path
     * and sort type. The same list comes back on error, but with the raw numeric code and no
     * translated message.
     */
    @Override
    public void listPath(final SortType sortType, final List<FileSystemEntry> fileSystemEntries,
        final String path, final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        IListDirCallback callback = new IListDirCallback() {
            @Override
            public void onSuccess(DirEntry[] entries) {
                List<DirEntry> list = Arrays.asList(entries);
                if (list.size() != 0) {
                    FileSystemEntry.addDirEntries(list, fileSystemEntries);
                }

                FileSystemEntries.prepareListing(fileSystemEntries, path, sortType);

                sftpActionsListener.onLsRequestFinished(fileSystemEntries, "");
            }

            @Override
            public void onError(int errorCode) {
                sftpActionsListener.onLsRequestFinished(fileSystemEntries,
                    "LS error: " + errorCode);
            }
        };

        mSftpClient.listPath(updatePath(path), callback);
    }

    @Override
    public void getGetSizeFileModels(final boolean isFileTransferBetweenRemoteHosts, String path,
        final List<FileSystemEntry> fileSystemEntries,
        final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        // A one-element array lets the anonymous callbacks add to one shared total.
        final long[] totalSize = {0L};

        for (final FileSystemEntry fileSystemEntry : fileSystemEntries) {
            // Entry paths are relative to path, so each one is joined with a "/" before its stat
            // request.
            final String pathToFile = String.format("%s/%s", path, fileSystemEntry.getPath());
            mSftpClient.requestStat(pathToFile, new IStatCallback() {
                @Override
                public void onSuccess(FileAttributes statPathAttributes) {
                    totalSize[0] = totalSize[0] + statPathAttributes.getSize();

                    // Completion depends on the position of this entry in the list, not on how
                    // many replies have arrived. The total is reported when the stat for the
                    // last-indexed entry succeeds. A failed stat adds nothing and reports its
                    // error code, and an empty list reports nothing.
                    int entryIndex = fileSystemEntries.indexOf(fileSystemEntry);
                    if (entryIndex == fileSystemEntries.size() - 1) {
                        //end of array
                        sftpActionsListener.onRequestSizeExecuted(isFileTransferBetweenRemoteHosts,
                            path, totalSize[0]);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    sftpActionsListener.onError(errorCode);
                }
            });
        }
    }

    @Override
    public void getPutSizeFileModels(String path, List<FileSystemEntry> fileSystemEntries) {
        // Computed locally from the given path and entries; no server request is made.
        FileSystemEntries.fillPutSizes(path, fileSystemEntries);
    }

    @Override
    public boolean isConnected() {
        return mSftpClient.isConnected();
    }

    @Override
    public void disconnect() throws Exception {
        mSftpClient.close();
    }

    @Override
    public void dispose() {
        mSftpClient.dispose();
    }

    /**
     * This transport has no S3 bucket or client, so both getters return null.
     */
    @Override
    public Bucket getS3Bucket() {
        return null;
    }

    @Override
    public AmazonS3Client getS3Client() {
        return null;
    }

    /**
     * The callback is chosen by isFolder and must match the flag given to removeFileOrDirectory.
     * Folder replies also carry a no-op click handler. On error, both variants include the path
     * that failed.
     */
    @Override
    public void remove(final String path, boolean isFolder,
        final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        IGeneralCallback callback = null;

        if (isFolder) {
            callback = new IGeneralCallback() {
                @Override
                public void onSuccess() {
                    sftpActionsListener.onRmDirRequestFinished("", "",
                        view -> {
                        });
                }

                @Override
                public void onError(int errorCode) {
                    sftpActionsListener.onRmDirRequestFinished(
                        "Error: " + SftpOptions.getErrorByCode(errorCode), path,
                        view -> {
                        });
                }
            };
        } else {

            callback = new IGeneralCallback() {
                @Override
                public void onSuccess() {
                    sftpActionsListener.onRmRequestFinished("", "");
                }

                @Override
                public void onError(int errorCode) {
                    sftpActionsListener.onRmRequestFinished(
                        "Error: " + SftpOptions.getErrorByCode(errorCode), path);
                }
            };

        }

        mSftpClient.removeFileOrDirectory(isFolder, path, callback);
    }

    @Override
    public void changeMode(String path, int mode,
        final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        mSftpClient.changeMode(path, mode, new IGeneralCallback() {
            @Override
            public void onSuccess() {
                sftpActionsListener.onChangeModeRequestFinished("");
            }

            @Override
            public void onError(int errorCode) {
                sftpActionsListener.onChangeModeRequestFinished(
                    "Change mode error: " + SftpOptions.getErrorByCode(errorCode));
            }
        });
    }

    /**
     * Does nothing and never calls the callback, so callers waiting on it get no reply from this
     * transport.
     */
    @Override
    public void changeStorageClass(String path, StorageClass storageClass,
        StorageClassActions.Callback sftpActionsListener) {

    }

    @Override
    public void fetchStorageClass(String path, StorageClassActions.Callback sftpActionsListener) {

    }

    @Override
    public TransportLogger getLogger() {
        return mSftpClient.getLogger();
    }

    @Override
    public IFileStreamController getFileReader(String absoluteFilePath,
        IReadFileCallback readFileCallback) {

        // Returns the client's stream controller for the path, or null when there is no client.
        if (mSftpClient != null) {
            return mSftpClient.getSftpFileReader(absoluteFilePath, readFileCallback);
        } else {
            return null;
        }
    }

    @Override
    public IFileStreamController getFileWriter(String absoluteFilePath, int flag,
        IWriteFileCallback writeFileCallback) {
        if (mSftpClient != null) {
            return mSftpClient.getSftpFileWriter(absoluteFilePath, flag, writeFileCallback);
        } else {
            return null;
        }
    }

    @Override
    public List<FileSystemEntry> prepareListFilesForUpload(final String path,
        final List<FileSystemEntry> fileSystemEntries) {
        return FileSystemEntries.prepareForUpload(path, fileSystemEntries);
    }

    @Override
    public void prepareListForDeleteAndGet(final boolean isDelete,
        final boolean isLocalManipulations, final String path,
        final List<FileSystemEntry> filesForDownload,
        final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        // Filled in place by scanEntries and handed to the listener only after the whole scan is
        // done.
        final List<FileSystemEntry> preparedList = new ArrayList<>();
        scanEntries(path, preparedList, filesForDownload,
            () -> sftpActionsListener.onFilesListPrepared(isDelete, isLocalManipulations, path,
                preparedList));
    }

    @Override
    public String getCurrentPath() {
        return mChannelPath;
    }

    public void setChannelPath(String newChannelPath) {
        this.mChannelPath = newChannelPath;
    }

    @Override
    public void requestHomePath(final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        // The home path is resolved and also stored as the current path.
        mSftpClient.requestRealPath("", new IReadLinkCallback() {
            @Override
            public void onSuccess(String realPath) {
                // On failure the listener gets the error code and mChannelPath keeps its old
                // value.
                mChannelPath = realPath;
                sftpActionsListener.onGetHomePathRequestFinished(realPath);
            }

            @Override
            public void onError(int errorCode) {
                sftpActionsListener.onError(errorCode);
            }
        });
    }

    /**
     * Creates the folder at newFolderPath on this session. Only success counts as a transfer; a
     * failure is reported through onMkDirRequestFinished, and onFileTransferred is not called.
     */
    @Override
    public void transferDirectory(final int transferringDirection, final boolean isTransferring,
        final String newFolderPath,
        final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        mSftpClient.makeSftpDirectory(newFolderPath, new IGeneralCallback() {
            @Override
            public void onSuccess() {
                sftpActionsListener.onFileTransferred(transferringDirection, isTransferring);
            }

            @Override
            public void onError(int errorCode) {
                sftpActionsListener.onMkDirRequestFinished(
                    "Error: " + SftpOptions.getErrorByCode(errorCode));
            }
        });
    }

    @Override
    public void transferFile(int transferringDirection,
        String sourcePath,
        String name,
        String newPath,
        boolean isTransferring,
        boolean isDirectory,
        SftpManager sourceSftpManager,
        final SftpManager destinationSftpManager,
        ProgressUpdateCallback progressUpdateCallback,
        final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        // Directory and file handling both use the corrected code, not transferringDirection.
        int correctedDirection =
            correctTransferringDirection(sourceSftpManager, destinationSftpManager,
                transferringDirection);

        if (isDirectory) {
            // Directions 3 and 6 match no case here, so for those no folder is created and the
            // listener is not called.
            switch (correctedDirection) {
                case 0: // local -> remote
                case 1: // remote -> remote
                case 5: // remote(s3) -> remote
                case 7: // local -> s3
                case 8: // remote -> remote(s3)
                    // The folder is created on the destination session, under that session's
                    // current path plus name, not under newPath.
                    String fullPath = String.format("%s/%s",
                        destinationSftpManager.getFileSystemSession().getCurrentPath(), name);
                    destinationSftpManager.getFileSystemSession()
                        .transferDirectory(correctedDirection, isTransferring, fullPath,
                            sftpActionsListener);
                    break;
                case 2: // remote -> local
                case 4: // s3 -> local
                    // The result of mkdir is ignored, so a transfer is reported even when the
                    // local folder could not be created.
                    File file = new File(newPath);
                    file.mkdir();
                    sftpActionsListener.onFileTransferred(correctedDirection, isTransferring);
                    break;
            }
        } else {
            String oldPath = String.format("%s/%s", sourcePath, name);

            //If destination manager isS3 -> put s3client and s3bucket
            AmazonS3Client s3Client = null;
            Bucket s3Bucket = null;
            // S3 credentials are taken only from an S3 destination; in every other case
            // SftpFileTransfer gets nulls.
            if (destinationSftpManager != null && destinationSftpManager.isS3Manager()) {
                S3SftpManager s3Manager = (S3SftpManager) destinationSftpManager;
                s3Client = s3Manager.getClient();
                s3Bucket = s3Manager.getBucket();
            }
            // Replaces any earlier transfer reference before the new one starts.
            mSftpFileTransfer =
                new SftpFileTransfer(correctedDirection, sourcePath, name, newPath, isTransferring,
                    sourceSftpManager, destinationSftpManager, progressUpdateCallback,
                    sftpActionsListener, s3Client, s3Bucket);
            mSftpFileTransfer.startTransfer();
        }
    }

    /**
     * Tracks only the SSH side of the connection; SFTP readiness arrives separately through
     * onReady.
     */
    private enum SshState {
        CONNECTED, DISCONNECTED, FAILED
    }
}
