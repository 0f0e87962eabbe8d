package com.valmenex.termius.libtermius.wrappers;

import android.view.View;

/**
 * The local side of the file panels: the device's own files, reached without a session (a null
 * SftpManager in transfers). Holds the two click handlers that
 * LocalFileSystemFirstClickListener and LocalFileSystemSecondClickListener call; the
 * local side has nothing to connect or cancel, so both clicks are consumed without effect.
 */
public final class LocalFileSystemSessionTransport {

    private LocalFileSystemSessionTransport() {
    }

    public static void onFirstButtonClick(View view) {
    }

    public static void onSecondButtonClick(View view) {
    }
}
