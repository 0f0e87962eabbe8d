package com.server.auditor.ssh.client.os;

import com.server.auditor.ssh.client.os.models.OsModelType;

import terminal.emulator.core.transport.connection.os.OsType;

/**
 * Maps the OS the terminal library detected to the app's OS model.
 */
public final class OsModels {

    private OsModels() {
    }

    /**
     * The model of the same name, or unknown (also for null).
     */
    public static OsModelType toModelType(OsType osType) {
        return osType != null ? OsModelType.fromName(osType.name()) : OsModelType.unknown;
    }
}
