package com.server.auditor.ssh.client.app;

import android.content.Context;

import com.server.auditor.ssh.client.database.adapters.ChainingHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LastConnectionDBAdapter;

/**
 * The data access the session layer uses. The host reader and writer are the one host adapter
 * of DataManager.
 */
public final class AppComponents {

    private static final AppComponents INSTANCE = new AppComponents();

    private AppComponents() {
    }

    public static AppComponents instance() {
        return INSTANCE;
    }

    public HostDBAdapter getHostDao() {
        return DataManager.getInstance().getHostDbAdapter();
    }

    public HostDBAdapter getHostDbWriter() {
        return DataManager.getInstance().getHostDbAdapter();
    }

    public LastConnectionDBAdapter getLastConnectionDao() {
        return DataManager.getInstance().getLastConnectionDbAdapter();
    }

    public ChainingHostDBAdapter getChainHostDao() {
        return DataManager.getInstance().getChainingHostAdapter();
    }

    public Context getContext() {
        return TermiusApplication.getAppContext();
    }

    /**
     * Stand-in: the cloud sync belongs to the sign-in service, which this app does not include,
     * so there is nothing to sync with and this does nothing.
     */
    public void sync() {
    }
}
