/*
 * Thread-safe list of keys offered via agent forwarding. Additions skip null and keys already
 * present by equals, and reads return a copy that callers can iterate without the lock.
 */
package com.server.auditor.ssh.client.session.storage;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys the app offers through agent forwarding.
 */
public class SshAgentStorage {
    private final List<SshKeyDBModel> mKeys = new ArrayList<>();

    public synchronized List<SshKeyDBModel> getKeys() {
        return new ArrayList<>(mKeys);
    }

    public synchronized void addKey(SshKeyDBModel key) {
        if (key != null && !mKeys.contains(key)) {
            mKeys.add(key);
        }
    }
}
