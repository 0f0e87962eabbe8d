/*
 * Gets the outcome of an SFTP operation that returns nothing: success, or an error code.
 */
package com.valmenex.termius.libtermius.sftp;

public interface IGeneralCallback {

    void onSuccess();

    void onError(int errorCode);
}
