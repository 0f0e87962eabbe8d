package com.server.auditor.ssh.client.sftp.aws.manager;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.CopyObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsV2Request;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.services.s3.model.StorageClass;
import com.server.auditor.ssh.client.callbacks.ProgressUpdateCallback;
import com.server.auditor.ssh.client.callbacks.StorageClassActions;
import com.valmenex.termius.libtermius.sftp.IFileStreamController;
import com.valmenex.termius.libtermius.sftp.IReadFileCallback;
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback;
import com.valmenex.termius.libtermius.wrappers.options.SftpOptions;
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSessionTransport;
import com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpFileTransfer;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.sftp.session.files.model.entries.FileSystemEntries;
import app.sftp.session.files.model.entries.FileSystemEntry;
import app.sftp.session.files.model.sorting.SortType;
import terminal.core.lib.transport.model.base.TransportLogger;

/**
 * An S3 bucket as a file system: a path "/a/b" is the key "a/b", a folder is a key prefix ending
 * with "/". Requests run on the calling thread.
 */
public class S3FileSystemSessionTransport extends FileSystemSessionTransport {

    private final AmazonS3Client mClient;
    private final Bucket mBucket;
    private final TransportLogger mLogger = new TransportLogger();
    private volatile boolean mConnected;
    private volatile String mCurrentPath = "/";
    private volatile SftpFileTransfer mFileTransfer;

    public S3FileSystemSessionTransport(AmazonS3Client client, Bucket bucket) {
        mClient = client;
        mBucket = bucket;
    }

    /**
     * The object key of a path: repeated slashes count as one, and the leading ones go.
     */
    public static String toKey(String path) {
        String key = path == null ? "" : path.replaceAll("/{2,}", "/");
        while (key.startsWith("/")) {
            key = key.substring(1);
        }
        return key;
    }

    private static String toPrefix(String path) {
        String key = toKey(path);
        return key.isEmpty() || key.endsWith("/") ? key : key + "/";
    }

    @Override
    public void connect() {
        try {
            mClient.listObjectsV2(new ListObjectsV2Request().withBucketName(mBucket.getName())
                .withMaxKeys(1));
            mConnected = true;
            mLogger.log("Bucket " + mBucket.getName() + " ready");
            notifyOnConnected();
        } catch (RuntimeException e) {
            mLogger.log("S3 error: " + e.getMessage());
            notifyOnFail(e);
        }
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public void disconnect() {
        mConnected = false;
        notifyOnDisconnected();
    }

    @Override
    public void dispose() {
        mConnected = false;
    }

    @Override
    public TransportLogger getLogger() {
        return mLogger;
    }

    @Override
    public Bucket getS3Bucket() {
        return mBucket;
    }

    @Override
    public AmazonS3Client getS3Client() {
        return mClient;
    }

    @Override
    public String getCurrentPath() {
        return mCurrentPath;
    }

    @Override
    public void requestHomePath(OnLibTermiusSftpSessionActionListener listener) {
        mCurrentPath = "/";
        listener.onGetHomePathRequestFinished(mCurrentPath);
    }

    @Override
    public void changePath(String newPath, OnLibTermiusSftpSessionActionListener listener) {
        String key = toKey(newPath);
        mCurrentPath = "/" + (key.endsWith("/") ? key.substring(0, key.length() - 1) : key);
        listener.onGetPathRequestFinished(mCurrentPath);
    }

    /**
     * Keys and folders right under prefix.
     */
    private List<FileSystemEntry> listLevel(String path) {
        String prefix = toPrefix(path);
        List<FileSystemEntry> entries = new ArrayList<>();
        ListObjectsV2Request request = new ListObjectsV2Request().withBucketName(mBucket.getName())
            .withPrefix(prefix).withDelimiter("/");
        ListObjectsV2Result result;
        do {
            result = mClient.listObjectsV2(request);
            for (String folder : result.getCommonPrefixes()) {
                String name = folder.substring(prefix.length(), folder.length() - 1);
                entries.add(new FileSystemEntry(name, 0, 0, 0, true, false));
            }
            for (S3ObjectSummary summary : result.getObjectSummaries()) {
                String name = summary.getKey().substring(prefix.length());
                if (name.endsWith("/")) {
                    // A folder marker that the server did not group as a prefix.
                    String folder = name.substring(0, name.length() - 1);
                    if (!folder.isEmpty() && !result.getCommonPrefixes().contains(prefix + name)) {
                        entries.add(new FileSystemEntry(folder, 0, 0, 0, true, false));
                    }
                } else if (!name.isEmpty()) {
                    entries.add(new FileSystemEntry(name, summary.getSize(),
                        summary.getLastModified() != null
                            ? summary.getLastModified().getTime() / 1000 : 0, 0, false, false));
                }
            }
            request.setContinuationToken(result.getNextContinuationToken());
        } while (result.isTruncated());
        return entries;
    }

    @Override
    public void listPath(SortType sortType, List<FileSystemEntry> fileSystemEntries, String path,
        OnLibTermiusSftpSessionActionListener listener) {
        try {
            fileSystemEntries.addAll(listLevel(path));
            FileSystemEntries.prepareListing(fileSystemEntries, path, sortType);
            listener.onLsRequestFinished(fileSystemEntries, "");
        } catch (RuntimeException e) {
            listener.onLsRequestFinished(fileSystemEntries, "LS error: " + e.getMessage());
        }
    }

    @Override
    public void makeDirectory(String newFolderPath, OnLibTermiusSftpSessionActionListener listener) {
        try {
            putFolder(newFolderPath);
            listener.onMkDirRequestFinished("");
        } catch (RuntimeException e) {
            listener.onMkDirRequestFinished("Error: " + e.getMessage());
        }
    }

    private void putFolder(String path) {
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(0);
        mClient.putObject(mBucket.getName(), toPrefix(path), new ByteArrayInputStream(new byte[0]),
            metadata);
    }

    @Override
    public void transferDirectory(int transferringDirection, boolean isTransferring,
        String newFolderPath, OnLibTermiusSftpSessionActionListener listener) {
        try {
            putFolder(newFolderPath);
            listener.onFileTransferred(transferringDirection, isTransferring);
        } catch (RuntimeException e) {
            listener.onMkDirRequestFinished("Error: " + e.getMessage());
        }
    }

    @Override
    public void rename(String oldPath, String newName,
        OnLibTermiusSftpSessionActionListener listener) {
        if (newName.equals(oldPath)) {
            listener.onRenameRequestFinished("");
            return;
        }
        try {
            mClient.copyObject(mBucket.getName(), toKey(oldPath), mBucket.getName(),
                toKey(newName));
            mClient.deleteObject(mBucket.getName(), toKey(oldPath));
            listener.onRenameRequestFinished("");
        } catch (RuntimeException e) {
            listener.onRenameRequestFinished("Rename error: " + e.getMessage());
        }
    }

    @Override
    public void remove(String path, boolean isFolder,
        OnLibTermiusSftpSessionActionListener listener) {
        try {
            if (isFolder) {
                for (String key : keysUnder(toPrefix(path))) {
                    mClient.deleteObject(mBucket.getName(), key);
                }
                mClient.deleteObject(mBucket.getName(), toPrefix(path));
                listener.onRmDirRequestFinished("", "", view -> {
                });
            } else {
                mClient.deleteObject(mBucket.getName(), toKey(path));
                listener.onRmRequestFinished("", "");
            }
        } catch (RuntimeException e) {
            if (isFolder) {
                listener.onRmDirRequestFinished("Error: " + e.getMessage(), path, view -> {
                });
            } else {
                listener.onRmRequestFinished("Error: " + e.getMessage(), path);
            }
        }
    }

    private List<String> keysUnder(String prefix) {
        List<String> keys = new ArrayList<>();
        ListObjectsV2Request request = new ListObjectsV2Request().withBucketName(mBucket.getName())
            .withPrefix(prefix);
        ListObjectsV2Result result;
        do {
            result = mClient.listObjectsV2(request);
            for (S3ObjectSummary summary : result.getObjectSummaries()) {
                keys.add(summary.getKey());
            }
            request.setContinuationToken(result.getNextContinuationToken());
        } while (result.isTruncated());
        return keys;
    }

    /**
     * S3 objects have no mode.
     */
    @Override
    public void changeMode(String path, int mode, OnLibTermiusSftpSessionActionListener listener) {
        listener.onChangeModeRequestFinished("Change mode error: "
            + SftpOptions.getErrorByCode(SftpOptions.SSH_FX_OP_UNSUPPORTED));
    }

    @Override
    public void changeStorageClass(String path, StorageClass storageClass,
        StorageClassActions.Callback callback) {
        try {
            String key = toKey(path);
            mClient.copyObject(new CopyObjectRequest(mBucket.getName(), key, mBucket.getName(), key)
                .withStorageClass(storageClass));
            callback.onStorageClassReceived(storageClass);
        } catch (RuntimeException e) {
            callback.onError(e.getMessage());
        }
    }

    @Override
    public void fetchStorageClass(String path, StorageClassActions.Callback callback) {
        try {
            String value = mClient.getObjectMetadata(mBucket.getName(), toKey(path))
                .getStorageClass();
            callback.onStorageClassReceived(
                value == null ? StorageClass.Standard : StorageClass.fromValue(value));
        } catch (RuntimeException e) {
            callback.onError(e.getMessage());
        }
    }

    @Override
    public void getGetSizeFileModels(boolean isFileTransferBetweenRemoteHosts, String path,
        List<FileSystemEntry> fileSystemEntries, OnLibTermiusSftpSessionActionListener listener) {
        long total = 0;
        for (FileSystemEntry entry : fileSystemEntries) {
            String key = toKey(path + "/" + entry.getPath());
            if (entry.isDirectory()) {
                for (S3ObjectSummary summary : summariesUnder(toPrefix(key))) {
                    total += summary.getSize();
                }
            } else {
                total += mClient.getObjectMetadata(mBucket.getName(), key).getContentLength();
            }
        }
        listener.onRequestSizeExecuted(isFileTransferBetweenRemoteHosts, path, total);
    }

    private List<S3ObjectSummary> summariesUnder(String prefix) {
        List<S3ObjectSummary> summaries = new ArrayList<>();
        ListObjectsV2Request request = new ListObjectsV2Request().withBucketName(mBucket.getName())
            .withPrefix(prefix);
        ListObjectsV2Result result;
        do {
            result = mClient.listObjectsV2(request);
            summaries.addAll(result.getObjectSummaries());
            request.setContinuationToken(result.getNextContinuationToken());
        } while (result.isTruncated());
        return summaries;
    }

    @Override
    public void getPutSizeFileModels(String path, List<FileSystemEntry> fileSystemEntries) {
        FileSystemEntries.fillPutSizes(path, fileSystemEntries);
    }

    @Override
    public List<FileSystemEntry> prepareListFilesForUpload(String path,
        List<FileSystemEntry> fileSystemEntries) {
        return FileSystemEntries.prepareForUpload(path, fileSystemEntries);
    }

    /**
     * Every key under the chosen folders, as entries relative to path; a folder comes before what
     * it holds.
     */
    @Override
    public void prepareListForDeleteAndGet(boolean isDelete, boolean isLocalManipulations,
        String path, List<FileSystemEntry> filesForDownload,
        OnLibTermiusSftpSessionActionListener listener) {
        String base = toPrefix(path);
        List<FileSystemEntry> result = new ArrayList<>();
        for (FileSystemEntry entry : filesForDownload) {
            result.add(entry);
            if (!entry.isDirectory()) {
                continue;
            }
            Set<String> folders = new LinkedHashSet<>();
            List<FileSystemEntry> files = new ArrayList<>();
            for (S3ObjectSummary summary : summariesUnder(toPrefix(base + entry.getPath()))) {
                String relative = summary.getKey().substring(base.length());
                String[] parts = relative.split("/");
                StringBuilder folder = new StringBuilder(parts[0]);
                for (int i = 1; i < parts.length - (relative.endsWith("/") ? 0 : 1); i++) {
                    folder.append('/').append(parts[i]);
                    folders.add(folder.toString());
                }
                if (!relative.endsWith("/")) {
                    files.add(new FileSystemEntry(relative, summary.getSize(), 0, 0, false, false));
                }
            }
            List<String> sorted = new ArrayList<>(folders);
            sorted.sort((a, b) -> Integer.compare(a.split("/").length, b.split("/").length));
            for (String folder : sorted) {
                result.add(new FileSystemEntry(folder, 0, 0, 0, true, false));
            }
            result.addAll(files);
        }
        listener.onFilesListPrepared(isDelete, isLocalManipulations, path, result);
    }

    @Override
    public IFileStreamController getFileReader(String absoluteFilePath,
        final IReadFileCallback readFileCallback) {
        try {
            final S3Object object = mClient.getObject(mBucket.getName(), toKey(absoluteFilePath));
            final InputStream in = object.getObjectContent();
            return new IFileStreamController() {
                private boolean mClosed;

                @Override
                public InputStream getInputStream() {
                    return in;
                }

                @Override
                public OutputStream getOutputStream() {
                    return null;
                }

                @Override
                public synchronized void close() {
                    if (mClosed) {
                        return;
                    }
                    mClosed = true;
                    try {
                        object.close();
                        readFileCallback.onReadFinished(
                            object.getObjectMetadata().getContentLength());
                    } catch (IOException e) {
                        readFileCallback.onError(SftpOptions.SSH_FX_FAILURE);
                    }
                }
            };
        } catch (RuntimeException e) {
            mLogger.log("S3 error: " + e.getMessage());
            readFileCallback.onError(SftpOptions.SSH_FX_NO_SUCH_FILE);
            return null;
        }
    }

    /**
     * The bytes are kept in a local file and uploaded when the stream is closed (S3 needs the
     * length first). Only overwriting is possible.
     */
    @Override
    public IFileStreamController getFileWriter(String absoluteFilePath, int flag,
        final IWriteFileCallback writeFileCallback) {
        final String key = toKey(absoluteFilePath);
        try {
            final File buffer = File.createTempFile("s3-write", null);
            final OutputStream out = new FileOutputStream(buffer);
            return new IFileStreamController() {
                private boolean mClosed;

                @Override
                public InputStream getInputStream() {
                    return null;
                }

                @Override
                public OutputStream getOutputStream() {
                    return out;
                }

                @Override
                public synchronized void close() {
                    if (mClosed) {
                        return;
                    }
                    mClosed = true;
                    try {
                        out.close();
                        ObjectMetadata metadata = new ObjectMetadata();
                        metadata.setContentLength(buffer.length());
                        try (InputStream in = new FileInputStream(buffer)) {
                            mClient.putObject(mBucket.getName(), key, in, metadata);
                        }
                        writeFileCallback.onWriteFinished(buffer.length());
                    } catch (IOException | RuntimeException e) {
                        mLogger.log("S3 error: " + e.getMessage());
                        writeFileCallback.onError(SftpOptions.SSH_FX_FAILURE);
                    } finally {
                        try {
                            Files.deleteIfExists(buffer.toPath());
                        } catch (IOException ignored) {
                        }
                    }
                }
            };
        } catch (IOException e) {
            writeFileCallback.onError(SftpOptions.SSH_FX_FAILURE);
            return null;
        }
    }

    @Override
    public void cancelTransferring() {
        SftpFileTransfer transfer = mFileTransfer;
        if (transfer != null) {
            transfer.stopTransfer();
        }
    }

    /**
     * Same rules as the SFTP session: a null manager is the local side, and the direction is
     * worked out from the two managers.
     */
    @Override
    public void transferFile(int transferringDirection, String sourcePath, String name,
        String newPath, boolean isTransferring, boolean isDirectory, SftpManager sourceSftpManager,
        SftpManager destinationSftpManager, ProgressUpdateCallback progressUpdateCallback,
        OnLibTermiusSftpSessionActionListener listener) {
        int direction = direction(sourceSftpManager, destinationSftpManager);
        if (isDirectory) {
            if (destinationSftpManager == null) {
                new File(newPath).mkdir();
                listener.onFileTransferred(direction, isTransferring);
            } else {
                FileSystemSessionTransport destination =
                    destinationSftpManager.getFileSystemSession();
                destination.transferDirectory(direction, isTransferring,
                    destination.getCurrentPath() + "/" + name, listener);
            }
            return;
        }
        AmazonS3Client client = null;
        Bucket bucket = null;
        if (destinationSftpManager instanceof S3SftpManager) {
            client = ((S3SftpManager) destinationSftpManager).getClient();
            bucket = ((S3SftpManager) destinationSftpManager).getBucket();
        }
        mFileTransfer = new SftpFileTransfer(direction, sourcePath, name, newPath, isTransferring,
            sourceSftpManager, destinationSftpManager, progressUpdateCallback, listener, client,
            bucket);
        mFileTransfer.startTransfer();
    }

    private static int direction(SftpManager from, SftpManager to) {
        boolean fromS3 = from != null && from.isS3Manager();
        boolean toS3 = to != null && to.isS3Manager();
        if (from == null) {
            return to == null ? 3 : (toS3 ? 7 : 0);
        }
        if (to == null) {
            return fromS3 ? 4 : 2;
        }
        if (fromS3) {
            return toS3 ? 6 : 5;
        }
        return toS3 ? 8 : 1;
    }
}
