package com.valmenex.termius.libtermius.wrappers;

import android.view.View;

/**
 * The local side of the file panels: the device's own files, reached without a session (a null
 * SftpManager in transfers). Only the two click handlers that the first commit's
 * LocalFileSystemFirstClickListener and LocalFileSystemSecondClickListener call are kept; the
 * local side has nothing to connect or cancel, so both clicks are consumed without effect.
 */
public final class LocalFileSystemSessionTransport {

    private LocalFileSystemSessionTransport() {
    }

    public static void access$2900(View view) {
    }

    public static void access$3100(View view) {
    }
}
