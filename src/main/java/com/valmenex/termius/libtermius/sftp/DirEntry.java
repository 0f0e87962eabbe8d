package com.valmenex.termius.libtermius.sftp;

/**
 * One entry of a remote directory listing: its name and attributes.
 */
public class DirEntry {

    private final String mName;
    private final FileAttributes mAttributes;

    public DirEntry(String name, FileAttributes attributes) {
        mName = name;
        mAttributes = attributes;
    }

    public String getName() {
        return mName;
    }

    public FileAttributes getAttributes() {
        return mAttributes;
    }
}
