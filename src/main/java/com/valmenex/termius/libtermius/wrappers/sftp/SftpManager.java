package com.valmenex.termius.libtermius.wrappers.sftp;

/**
 * One side of a file transfer that is not the local disk: its file-system session.
 */
public class SftpManager {

    private final FileSystemSessionTransport mFileSystemSession;

    public SftpManager(FileSystemSessionTransport fileSystemSession) {
        mFileSystemSession = fileSystemSession;
    }

    public FileSystemSessionTransport getFileSystemSession() {
        return mFileSystemSession;
    }

    public boolean isS3Manager() {
        return false;
    }
}
