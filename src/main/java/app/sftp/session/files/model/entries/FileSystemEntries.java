package app.sftp.session.files.model.entries;

import app.sftp.session.files.model.sorting.SortType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * List helpers of the file panels.
 */
public final class FileSystemEntries {

    private FileSystemEntries() {
    }

    /**
     * Drops "." (and ".." at the root), then sorts in place: ".." first, folders, then files, each
     * group in the given order.
     */
    public static void prepareListing(List<FileSystemEntry> entries, String path,
        SortType sortType) {
        boolean isRoot = path == null || path.isEmpty() || "/".equals(path);
        Iterator<FileSystemEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            String name = iterator.next().getPath();
            if (".".equals(name) || (isRoot && "..".equals(name))) {
                iterator.remove();
            }
        }
        Collections.sort(entries, comparator(sortType != null ? sortType : SortType.NAME_ASC));
    }

    private static Comparator<FileSystemEntry> comparator(final SortType sortType) {
        return (a, b) -> {
            boolean aUp = "..".equals(a.getPath());
            boolean bUp = "..".equals(b.getPath());
            if (aUp != bUp) {
                return aUp ? -1 : 1;
            }
            if (a.isDirectory() != b.isDirectory()) {
                return a.isDirectory() ? -1 : 1;
            }
            int result;
            switch (sortType) {
                case SIZE_ASC:
                case SIZE_DESC:
                    result = Long.compare(a.getSize(), b.getSize());
                    break;
                case DATE_ASC:
                case DATE_DESC:
                    result = Long.compare(a.getModificationTime(), b.getModificationTime());
                    break;
                default:
                    result = 0;
            }
            if (result == 0) {
                result = String.CASE_INSENSITIVE_ORDER.compare(a.getPath(), b.getPath());
            }
            boolean descending = sortType == SortType.NAME_DESC || sortType == SortType.SIZE_DESC
                || sortType == SortType.DATE_DESC;
            return descending ? -result : result;
        };
    }

    /**
     * Sets each entry's size from the local file under path; a folder gets the total of its
     * files.
     */
    public static void fillPutSizes(String path, List<FileSystemEntry> entries) {
        for (FileSystemEntry entry : entries) {
            entry.setSize(localSize(new File(path, entry.getPath())));
        }
    }

    private static long localSize(File file) {
        if (file.isDirectory()) {
            long total = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    total += localSize(child);
                }
            }
            return total;
        }
        return file.length();
    }

    /**
     * Expands the local folders under path, level by level: the result holds every entry with a
     * path relative to path, a folder always before its contents.
     */
    public static List<FileSystemEntry> prepareForUpload(String path,
        List<FileSystemEntry> entries) {
        List<FileSystemEntry> result = new ArrayList<>();
        List<FileSystemEntry> level = new ArrayList<>(entries);
        while (!level.isEmpty()) {
            List<FileSystemEntry> next = new ArrayList<>();
            for (FileSystemEntry entry : level) {
                result.add(entry);
                if (entry.isDirectory()) {
                    File[] children = new File(path, entry.getPath()).listFiles();
                    if (children != null) {
                        for (File child : children) {
                            next.add(fromLocalFile(child, entry.getPath() + File.separator
                                + child.getName()));
                        }
                    }
                }
            }
            level = next;
        }
        return result;
    }

    public static FileSystemEntry fromLocalFile(File file, String relativePath) {
        return new FileSystemEntry(relativePath, file.isDirectory() ? 0 : file.length(),
            file.lastModified() / 1000, 0, file.isDirectory(), false);
    }
}
