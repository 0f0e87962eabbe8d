package app.sftp.session.files.model.entries;

import com.valmenex.termius.libtermius.sftp.DirEntry;
import com.valmenex.termius.libtermius.sftp.FileAttributes;

import java.util.List;

/**
 * A file or folder shown in a file panel. The path is relative to the panel's folder (a plain
 * name in a listing, "a/b" in a scanned tree).
 */
public class FileSystemEntry {

    private String mPath;
    private long mSize;
    private long mModificationTime;
    private int mPermissions;
    private boolean mDirectory;
    private boolean mSymlink;

    public FileSystemEntry(String path, long size, long modificationTime, int permissions,
        boolean directory, boolean symlink) {
        mPath = path;
        mSize = size;
        mModificationTime = modificationTime;
        mPermissions = permissions;
        mDirectory = directory;
        mSymlink = symlink;
    }

    public static FileSystemEntry fromDirEntry(DirEntry dirEntry) {
        FileAttributes attrs = dirEntry.getAttributes();
        if (attrs == null) {
            return new FileSystemEntry(dirEntry.getName(), 0, 0, 0, false, false);
        }
        return new FileSystemEntry(dirEntry.getName(), attrs.getSize(),
            attrs.getModificationTime(), attrs.getPermissions(), attrs.isDirectory(),
            attrs.isSymlink());
    }

    public static void addDirEntries(List<DirEntry> dirEntries, List<FileSystemEntry> result) {
        for (DirEntry dirEntry : dirEntries) {
            result.add(fromDirEntry(dirEntry));
        }
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    /**
     * The last part of the path.
     */
    public String getName() {
        if (mPath == null) {
            return null;
        }
        String trimmed = mPath.endsWith("/") && mPath.length() > 1
            ? mPath.substring(0, mPath.length() - 1) : mPath;
        int slash = trimmed.lastIndexOf('/');
        return slash >= 0 && trimmed.length() > 1 ? trimmed.substring(slash + 1) : trimmed;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public long getModificationTime() {
        return mModificationTime;
    }

    public int getPermissions() {
        return mPermissions;
    }

    public boolean isDirectory() {
        return mDirectory;
    }

    public boolean isSymlink() {
        return mSymlink;
    }

    @Override
    public String toString() {
        return mPath;
    }
}
