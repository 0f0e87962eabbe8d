/*
 * Holds one remote file's size, permission bits, modification time and whether it is a directory
 * or a symbolic link, as read from the server.
 */
package com.valmenex.termius.libtermius.sftp;

/**
 * Attributes of a remote file as the SFTP server reports them.
 */
public class FileAttributes {

    private final long mSize;
    private final int mPermissions;
    private final long mModificationTime;
    private final boolean mDirectory;
    private final boolean mSymlink;

    /**
     * All fields are final, so an instance never changes after it is built, and nothing checks the
     * values passed in.
     */
    public FileAttributes(long size, int permissions, long modificationTime, boolean directory,
        boolean symlink) {
        mSize = size;
        mPermissions = permissions;
        mModificationTime = modificationTime;
        mDirectory = directory;
        mSymlink = symlink;
    }

    public long getSize() {
        return mSize;
    }

    /**
     * Permission bits, e.g. 0755.
     */
    public int getPermissions() {
        return mPermissions;
    }

    /**
     * Seconds since the epoch.
     */
    public long getModificationTime() {
        return mModificationTime;
    }

    public boolean isDirectory() {
        return mDirectory;
    }

    public boolean isSymlink() {
        return mSymlink;
    }
}
