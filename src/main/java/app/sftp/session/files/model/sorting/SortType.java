package app.sftp.session.files.model.sorting;

/**
 * Order of a file listing. Folders always come before files.
 */
public enum SortType {
    NAME_ASC,
    NAME_DESC,
    SIZE_ASC,
    SIZE_DESC,
    DATE_ASC,
    DATE_DESC
}
