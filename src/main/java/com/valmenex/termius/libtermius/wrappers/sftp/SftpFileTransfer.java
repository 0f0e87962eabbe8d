/*
 * startTransfer runs runTransfer on a new thread. That thread opens the source, picks the
 * destination by direction code, and copies in chunks with progress reports. It then closes both
 * ends and reports onFileTransferred or onError. stopTransfer can be called from another thread:
 * it sets a volatile flag, checked by the copy loop and both report points, closes any open reader
 * or writer, and interrupts the thread.
 */
package com.valmenex.termius.libtermius.wrappers.sftp;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.jcraft.jsch.ChannelSftp;
import com.server.auditor.ssh.client.callbacks.ProgressUpdateCallback;
import com.server.auditor.ssh.client.sftp.aws.manager.S3FileSystemSessionTransport;
import com.valmenex.termius.libtermius.sftp.IFileStreamController;
import com.valmenex.termius.libtermius.sftp.IReadFileCallback;
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback;
import com.valmenex.termius.libtermius.wrappers.options.SftpOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Copies one file on its own thread. The source is sourcePath/name, the destination is newPath
 * (a full path; for S3 the object key). Direction codes as SftpSessionTransport corrects them:
 * 0 local->remote, 1 remote->remote, 2 remote->local, 3 local->local, 4 s3->local, 5 s3->remote,
 * 6 s3->s3, 7 local->s3, 8 remote->s3. Remote and S3 sources are read through their manager's
 * file-system session; an S3 destination is written with the client and bucket given.
 */
public class SftpFileTransfer {

    /**
     * For a 102400-byte file, progress is reported at 32768, 65536, 98304 and 102400.
     */
    private static final int BUFFER_SIZE = 32 * 1024;

    private final int mDirection;
    private final String mSourcePath;
    private final String mName;
    private final String mNewPath;
    private final boolean mIsTransferring;
    private final SftpManager mSourceManager;
    private final SftpManager mDestinationManager;
    private final ProgressUpdateCallback mProgressUpdateCallback;
    private final OnLibTermiusSftpSessionActionListener mListener;
    private final AmazonS3Client mS3Client;
    private final Bucket mS3Bucket;

    /**
     * Set by stopTransfer on the caller's thread and read by the transfer thread, so it must be
     * volatile.
     */
    private volatile boolean mStopped;
    private volatile Thread mThread;
    /**
     * Set only when a side is remote, and kept in fields so stopTransfer can close them while the
     * copy runs.
     */
    private volatile IFileStreamController mReader;
    private volatile IFileStreamController mWriter;

    public SftpFileTransfer(int direction, String sourcePath, String name, String newPath,
        boolean isTransferring, SftpManager sourceManager, SftpManager destinationManager,
        ProgressUpdateCallback progressUpdateCallback,
        OnLibTermiusSftpSessionActionListener listener, AmazonS3Client s3Client, Bucket s3Bucket) {
        mDirection = direction;
        mSourcePath = sourcePath;
        mName = name;
        mNewPath = newPath;
        mIsTransferring = isTransferring;
        mSourceManager = sourceManager;
        mDestinationManager = destinationManager;
        mProgressUpdateCallback = progressUpdateCallback;
        mListener = listener;
        mS3Client = s3Client;
        mS3Bucket = s3Bucket;
    }

    public void startTransfer() {
        // Cleared so that a start after a stop copies instead of ending at once.
        mStopped = false;
        Thread thread = new Thread(this::runTransfer, "sftp-transfer");
        mThread = thread;
        thread.start();
    }

    /**
     * Stops the copy; the listener hears nothing more about it.
     */
    public void stopTransfer() {
        mStopped = true;
        closeQuietly(mReader);
        closeQuietly(mWriter);
        Thread thread = mThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void runTransfer() {
        // For example, "/home/u" and "a.txt" give "/home/u/a.txt".
        String sourceFile = mSourcePath + "/" + mName;
        // An array so the anonymous callbacks can store a code; -1 means none was reported.
        final int[] error = {-1};
        InputStream in = null;
        long total = -1;
        try {
            if (isLocalSource()) {
                File file = new File(sourceFile);
                // File.length() gives 0 for a missing file, and FileInputStream then throws
                // FileNotFoundException, reported below as SSH_FX_NO_SUCH_FILE.
                total = file.length();
                in = new FileInputStream(file);
            } else {
                mReader = mSourceManager.getFileSystemSession().getFileReader(sourceFile,
                    new IReadFileCallback() {
                        @Override
                        public void onReadFinished(long bytesRead) {
                        }

                        @Override
                        public void onError(int errorCode) {
                            error[0] = errorCode;
                        }
                    });
                if (mReader == null || mReader.getInputStream() == null) {
                    fail(error[0] >= 0 ? error[0] : SftpOptions.SSH_FX_FAILURE);
                    return;
                }
                in = mReader.getInputStream();
                // May be negative when the size is unknown; putToS3 handles that, and copy passes
                // it on to progress as is.
                total = mReader.getSize();
            }

            // The final else covers directions 0, 1 and 5, and any S3 direction lacking a client
            // or bucket.
            if (isS3Destination()) {
                putToS3(in, total);
            } else if (isLocalDestination()) {
                try (OutputStream out = new FileOutputStream(mNewPath)) {
                    copy(in, out, total);
                }
            } else {
                // OVERWRITE replaces any existing file at mNewPath.
                mWriter = mDestinationManager.getFileSystemSession().getFileWriter(mNewPath, ChannelSftp.OVERWRITE,
                    new IWriteFileCallback() {
                        @Override
                        public void onWriteFinished(long bytesWritten) {
                        }

                        @Override
                        public void onError(int errorCode) {
                            error[0] = errorCode;
                        }
                    });
                if (mWriter == null || mWriter.getOutputStream() == null) {
                    fail(error[0] >= 0 ? error[0] : SftpOptions.SSH_FX_FAILURE);
                    return;
                }
                copy(in, mWriter.getOutputStream(), total);
                mWriter.close();
            }
            // A remote stream belongs to its controller, so the controller is closed rather than
            // the stream.
            if (mReader != null) {
                mReader.close();
            } else {
                in.close();
            }
            // A stopped copy leaves the loop without an exception, so without this check a partial
            // copy would be reported as done.
            if (!mStopped) {
                mListener.onFileTransferred(mDirection, mIsTransferring);
            }
        } catch (Exception e) {
            // Only a local stream is closed directly; remote ones close through their controllers
            // below.
            if (mReader == null && in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            closeQuietly(mReader);
            closeQuietly(mWriter);
            // FileNotFoundException comes from a missing local source or a local destination that
            // cannot be opened.
            fail(e instanceof java.io.FileNotFoundException
                ? SftpOptions.SSH_FX_NO_SUCH_FILE : SftpOptions.SSH_FX_FAILURE);
        }
    }

    private void putToS3(InputStream in, long total) throws IOException {
        String key = S3FileSystemSessionTransport.toKey(mNewPath);
        // The SDK needs the length up front; an unknown length is found by buffering to a file.
        File buffered = null;
        InputStream upload = in;
        // A remote size of -1, for example, spools the bytes to a temp file whose length becomes
        // the content length.
        if (total < 0) {
            buffered = File.createTempFile("s3-upload", null);
            try (OutputStream out = new FileOutputStream(buffered)) {
                copy(in, out, -1);
            }
            total = buffered.length();
            upload = new FileInputStream(buffered);
        }
        try {
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentLength(total);
            mS3Client.putObject(mS3Bucket.getName(), key, upload, metadata);
            // The upload reports progress once, at the end, as total of total.
            if (mProgressUpdateCallback != null) {
                mProgressUpdateCallback.onProgressUpdate(total, total);
            }
        } finally {
            // Only the temp-file stream is closed here; the caller's stream is closed by
            // runTransfer. The temp file is deleted even if putObject throws.
            if (buffered != null) {
                upload.close();
                Files.deleteIfExists(buffered.toPath());
            }
        }
    }

    private void copy(InputStream in, OutputStream out, long total) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long done = 0;
        int read;
        // The flag is checked before each read, so a stop ends the loop quietly and leaves a
        // partial destination.
        while (!mStopped && (read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            done += read;
            if (mProgressUpdateCallback != null) {
                mProgressUpdateCallback.onProgressUpdate(done, total);
            }
        }
        out.flush();
    }

    private void fail(int code) {
        // Closing streams in stopTransfer makes the copy throw, so this check keeps that error
        // away from the listener.
        if (!mStopped) {
            mListener.onError(code);
        }
    }

    private boolean isLocalSource() {
        // A null source manager forces a local read whatever the direction.
        return mDirection == 0 || mDirection == 3 || mDirection == 7 || mSourceManager == null;
    }

    private boolean isLocalDestination() {
        return mDirection == 2 || mDirection == 3 || mDirection == 4;
    }

    private boolean isS3Destination() {
        // Both the client and the bucket are needed, or the remote writer branch is taken.
        return (mDirection == 6 || mDirection == 7 || mDirection == 8) && mS3Client != null
            && mS3Bucket != null;
    }

    /**
     * Tolerates null because either controller may never have been set.
     */
    private static void closeQuietly(IFileStreamController controller) {
        if (controller != null) {
            controller.close();
        }
    }
}
