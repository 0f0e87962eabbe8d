/*
 * Gets the path read from a link, or an error code when the read fails.
 */
package com.valmenex.termius.libtermius.sftp;

public interface IReadLinkCallback {

    void onSuccess(String path);

    void onError(int errorCode);
}
