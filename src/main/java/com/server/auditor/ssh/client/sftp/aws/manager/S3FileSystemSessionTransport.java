/*
 * Serves an S3 bucket as one end of a file transfer. Paths become object keys through toKey. A new
 * folder becomes a zero-length object whose key ends in a slash. A file is read by fetching its
 * object and handing out the content stream through a read-only stream controller. Results and
 * errors go to the listener or read callback that was passed in, and getFileReader also returns
 * null when it fails. Every other file-system operation throws UnsupportedOperationException, so
 * callers may route only folder creation and reads here.
 */
package com.server.auditor.ssh.client.sftp.aws.manager;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.StorageClass;
import com.server.auditor.ssh.client.callbacks.ProgressUpdateCallback;
import com.server.auditor.ssh.client.callbacks.StorageClassActions;
import com.valmenex.termius.libtermius.sftp.IFileStreamController;
import com.valmenex.termius.libtermius.sftp.IReadFileCallback;
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback;
import com.valmenex.termius.libtermius.wrappers.options.SftpOptions;
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSessionTransport;
import com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

import app.sftp.session.files.model.entries.FileSystemEntry;
import app.sftp.session.files.model.sorting.SortType;
import terminal.core.lib.transport.model.base.TransportLogger;

/**
 * The file-system session of an S3SftpManager, for what an SFTP transfer asks of it: the bucket's
 * current path and a folder made there (an S3 destination), and a file's bytes (an S3 source). A
 * path "/a/b" is the key "a/b". The bucket is not browsed here, so its current path stays the root.
 */
public class S3FileSystemSessionTransport extends FileSystemSessionTransport {

    /**
     * The client and bucket are the same ones the owning manager holds, and every request below
     * names mBucket's bucket.
     */
    private final AmazonS3Client mClient;
    private final Bucket mBucket;

    public S3FileSystemSessionTransport(AmazonS3Client client, Bucket bucket) {
        mClient = client;
        mBucket = bucket;
    }

    /**
     * The object key of a path: repeated slashes count as one, and the leading ones go.
     */
    public static String toKey(String path) {
        // Null becomes the empty key, and each run of two or more slashes collapses to one, so
        // "//a///b/" becomes "/a/b/" here and "a/b/" after the loop.
        String key = path == null ? "" : path.replaceAll("/{2,}", "/");
        // Every leading slash is stripped, so "/a" and "a" give the same key.
        while (key.startsWith("/")) {
            key = key.substring(1);
        }
        return key;
    }

    /**
     * Shared by every method this class does not serve; each of them throws the returned exception
     * instead of reporting through a listener.
     */
    private static UnsupportedOperationException notATransferCall() {
        return new UnsupportedOperationException(
            "An S3 bucket is reached only as a transfer end here");
    }

    @Override
    public String getCurrentPath() {
        // Always the bucket root: changePath throws, so no other path is ever set.
        return "/";
    }

    /**
     * A folder is an empty object whose key ends with "/".
     */
    @Override
    public void transferDirectory(int transferringDirection, boolean isTransferring,
        String newFolderPath, OnLibTermiusSftpSessionActionListener listener) {
        // The folder key gets exactly one trailing slash, so "/docs/new" becomes "docs/new/", and
        // the root "/" becomes the key "/" because toKey gives "" for it.
        String key = toKey(newFolderPath);
        ObjectMetadata metadata = new ObjectMetadata();
        // The declared length of zero matches the empty byte stream uploaded below.
        metadata.setContentLength(0);
        try {
            mClient.putObject(mBucket.getName(), key.endsWith("/") ? key : key + "/",
                new ByteArrayInputStream(new byte[0]), metadata);
            // Success is reported as a finished transfer step. Any runtime failure of the put,
            // service errors included, is reported as a finished mkdir with the exception message
            // prefixed by "Error: ".
            listener.onFileTransferred(transferringDirection, isTransferring);
        } catch (RuntimeException e) {
            listener.onMkDirRequestFinished("Error: " + e.getMessage());
        }
    }

    @Override
    public IFileStreamController getFileReader(String absoluteFilePath,
        final IReadFileCallback readFileCallback) {
        final S3Object object;
        try {
            // The object is fetched up front, so a missing or forbidden key fails here, before any
            // stream is handed out.
            object = mClient.getObject(mBucket.getName(), toKey(absoluteFilePath));
        } catch (RuntimeException e) {
            // Only a service error carries an HTTP status. Any other runtime failure maps to 0 and
            // so to the generic failure code.
            int status = e instanceof AmazonServiceException ? ((AmazonServiceException) e).getStatusCode() : 0;
            // A 404 becomes no-such-file, a 403 becomes permission-denied, and anything else, for
            // example a 500, becomes a plain failure. Null is then returned, so callers must check
            // for it before reading.
            readFileCallback.onError(status == HttpURLConnection.HTTP_NOT_FOUND ? SftpOptions.SSH_FX_NO_SUCH_FILE
                : status == HttpURLConnection.HTTP_FORBIDDEN ? SftpOptions.SSH_FX_PERMISSION_DENIED : SftpOptions.SSH_FX_FAILURE);
            return null;
        }
        return new IFileStreamController() {
            // Makes close report finished or failed only once, even if close is called again or
            // from two threads.
            private boolean mClosed;

            @Override
            public InputStream getInputStream() {
                return object.getObjectContent();
            }

            @Override
            public OutputStream getOutputStream() {
                // There is no writing side, because this controller only reads.
                return null;
            }

            @Override
            public long getSize() {
                // The size comes from the object's metadata, not from counting the bytes read.
                return object.getObjectMetadata().getContentLength();
            }

            @Override
            public synchronized void close() {
                if (mClosed) {
                    return;
                }
                mClosed = true;
                try {
                    // The object is closed first, and only then is the read reported finished,
                    // with the object's full metadata length rather than the number of bytes the
                    // caller consumed.
                    object.close();
                    readFileCallback.onReadFinished(object.getObjectMetadata().getContentLength());
                } catch (IOException e) {
                    // A failed close is reported as a generic failure instead of a finished read.
                    readFileCallback.onError(SftpOptions.SSH_FX_FAILURE);
                }
            }
        };
    }

    @Override
    public IFileStreamController getFileWriter(String absoluteFilePath, int flag,
        IWriteFileCallback writeFileCallback) {
        // An S3 destination is written with the manager's client and bucket, not through here.
        throw notATransferCall();
    }

    @Override
    public void connect() {
        throw notATransferCall();
    }

    @Override
    public boolean isConnected() {
        throw notATransferCall();
    }

    @Override
    public void disconnect() {
        throw notATransferCall();
    }

    @Override
    public void dispose() {
        throw notATransferCall();
    }

    @Override
    public TransportLogger getLogger() {
        throw notATransferCall();
    }

    @Override
    public Bucket getS3Bucket() {
        throw notATransferCall();
    }

    @Override
    public AmazonS3Client getS3Client() {
        throw notATransferCall();
    }

    @Override
    public void requestHomePath(OnLibTermiusSftpSessionActionListener listener) {
        throw notATransferCall();
    }

    @Override
    public void changePath(String newPath, OnLibTermiusSftpSessionActionListener listener) {
        throw notATransferCall();
    }

    @Override
    public void listPath(SortType sortType, List<FileSystemEntry> fileSystemEntries, String path,
        OnLibTermiusSftpSessionActionListener listener) {
        throw notATransferCall();
    }

    @Override
    public void makeDirectory(String newFolderPath, OnLibTermiusSftpSessionActionListener listener) {
        throw notATransferCall();
    }

    @Override
    public void rename(String oldPath, String newName,
        OnLibTermiusSftpSessionActionListener listener) {
        throw notATransferCall();
    }

    @Override
    public void remove(String path, boolean isFolder,
        OnLibTermiusSftpSessionActionListener listener) {
        throw notATransferCall();
    }

    @Override
    public void changeMode(String path, int mode, OnLibTermiusSftpSessionActionListener listener) {
        throw notATransferCall();
    }

    @Override
    public void changeStorageClass(String path, StorageClass storageClass,
        StorageClassActions.Callback callback) {
        throw notATransferCall();
    }

    @Override
    public void fetchStorageClass(String path, StorageClassActions.Callback callback) {
        throw notATransferCall();
    }

    @Override
    public void getGetSizeFileModels(boolean isFileTransferBetweenRemoteHosts, String path,
        List<FileSystemEntry> fileSystemEntries, OnLibTermiusSftpSessionActionListener listener) {
        throw notATransferCall();
    }

    @Override
    public void getPutSizeFileModels(String path, List<FileSystemEntry> fileSystemEntries) {
        throw notATransferCall();
    }

    @Override
    public List<FileSystemEntry> prepareListFilesForUpload(String path,
        List<FileSystemEntry> fileSystemEntries) {
        throw notATransferCall();
    }

    @Override
    public void prepareListForDeleteAndGet(boolean isDelete, boolean isLocalManipulations,
        String path, List<FileSystemEntry> filesForDownload,
        OnLibTermiusSftpSessionActionListener listener) {
        throw notATransferCall();
    }

    @Override
    public void cancelTransferring() {
        throw notATransferCall();
    }

    @Override
    public void transferFile(int transferringDirection, String sourcePath, String name,
        String newPath, boolean isTransferring, boolean isDirectory, SftpManager sourceSftpManager,
        SftpManager destinationSftpManager, ProgressUpdateCallback progressUpdateCallback,
        OnLibTermiusSftpSessionActionListener listener) {
        throw notATransferCall();
    }
}
