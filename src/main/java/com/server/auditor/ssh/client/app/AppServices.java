package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.network.auth.AuthStorage;
import com.server.auditor.ssh.client.storage.secure.SecureStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * App-wide services: preferences, secure storage, the signed-in account and the feature gates of
 * its plan, and the list of last connections.
 */
public final class AppServices {

    private static final AppServices INSTANCE = new AppServices();

    private final AppPreferences mPreferences = new AppPreferences();
    private final SecureStorage mSecureStorage = new SecureStorage();
    private AuthStorage mAuthStorage;
    private volatile List<LastConnectionDbModel> mLastConnections = Collections.emptyList();

    private AppServices() {
    }

    public static AppServices getInstance() {
        return INSTANCE;
    }

    /**
     * Same as getInstance().
     */
    public static AppServices instance() {
        return INSTANCE;
    }

    public AppPreferences getPreferences() {
        return mPreferences;
    }

    public SecureStorage getSecureStorage() {
        return mSecureStorage;
    }

    public synchronized AuthStorage getAuthStorage() {
        if (mAuthStorage == null) {
            mAuthStorage = new AuthStorage(mPreferences);
        }
        return mAuthStorage;
    }

    /**
     * True only when an account is signed in and its plan is a paid one (or a running trial).
     * No account, the free plan and an expired team plan give false.
     */
    private boolean hasPaidPlan() {
        String plan = getAuthStorage().getPlanType();
        return plan != null && !plan.isEmpty()
                && !"FREE".equalsIgnoreCase(plan)
                && !"TEAM_EXPIRED".equalsIgnoreCase(plan);
    }

    public boolean hasProFeatures() {
        return hasPaidPlan();
    }

    public boolean hasExtendedFeatures() {
        return hasPaidPlan();
    }

    public boolean canRunStartupSnippets() {
        return hasPaidPlan();
    }

    public boolean canEditSharedHosts() {
        return hasPaidPlan();
    }

    public boolean isAgentForwardingAllowed() {
        return hasPaidPlan();
    }

    /**
     * Reloads the last connections from the database, newest first.
     */
    public void updateLastConnections() {
        mLastConnections = Collections.unmodifiableList(
                new ArrayList<>(DataManager.getInstance().getLastConnectionDbAdapter().getItemList()));
    }

    /**
     * The last connections as of the latest updateLastConnections().
     */
    public List<LastConnectionDbModel> getLastConnections() {
        return mLastConnections;
    }
}
