package com.server.auditor.ssh.client.callbacks;

import com.amazonaws.services.s3.model.StorageClass;

/**
 * Storage-class requests of an S3 object.
 */
public final class StorageClassActions {

    private StorageClassActions() {
    }

    public interface Callback {

        void onStorageClassReceived(StorageClass storageClass);

        void onError(String message);
    }
}
