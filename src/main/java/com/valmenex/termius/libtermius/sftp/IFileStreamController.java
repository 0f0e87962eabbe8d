package com.valmenex.termius.libtermius.sftp;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * An open remote file. A reader gives its input stream, a writer its output stream (the other
 * one is null). close() ends the transfer and reports it to the callback.
 */
public interface IFileStreamController {

    InputStream getInputStream();

    OutputStream getOutputStream();

    /**
     * Size of the file a reader reads, or -1 when unknown.
     */
    default long getSize() {
        return -1;
    }

    void close();
}
