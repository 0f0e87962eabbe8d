package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.database.adapters.RuleDBAdapter;

/**
 * Access to the port-forwarding rules; the adapter is DataManager's.
 */
public final class DatabaseServices {

    private static final DatabaseServices INSTANCE = new DatabaseServices();

    private DatabaseServices() {
    }

    public static DatabaseServices getInstance() {
        return INSTANCE;
    }

    public RuleDBAdapter getRuleDBAdapter() {
        return DataManager.getInstance().getRuleDbAdapter();
    }
}
