/*
 * Holds SFTP status-code constants and turns a code into a fixed English text by indexing an
 * array.
 */
package com.valmenex.termius.libtermius.wrappers.options;

/**
 * SFTP settings of a client, and the texts of the SFTP status codes (RFC draft, SSH_FX_*).
 */
public class SftpOptions {

    public static final int SSH_FX_OK = 0;
    public static final int SSH_FX_EOF = 1;
    public static final int SSH_FX_NO_SUCH_FILE = 2;
    public static final int SSH_FX_PERMISSION_DENIED = 3;
    public static final int SSH_FX_FAILURE = 4;
    public static final int SSH_FX_BAD_MESSAGE = 5;
    public static final int SSH_FX_NO_CONNECTION = 6;
    public static final int SSH_FX_CONNECTION_LOST = 7;
    public static final int SSH_FX_OP_UNSUPPORTED = 8;

    /**
     * The order must match the constants, because the index is the code: SSH_FX_PERMISSION_DENIED,
     * 3, yields "Permission denied".
     */
    private static final String[] ERRORS = {
        "Success",
        "End of file",
        "No such file or directory",
        "Permission denied",
        "Failure",
        "Bad message",
        "No connection",
        "Connection lost",
        "Operation unsupported"
    };

    public static String getErrorByCode(int code) {
        // Codes outside 0..8 fall through; 9 yields "Unknown error (9)" and -1 yields "Unknown
        // error (-1)".
        if (code >= 0 && code < ERRORS.length) {
            return ERRORS[code];
        }
        return "Unknown error (" + code + ")";
    }
}
