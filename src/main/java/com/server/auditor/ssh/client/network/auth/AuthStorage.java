package com.server.auditor.ssh.client.network.auth;

import android.content.SharedPreferences;

/**
 * What sign-in stored in the app preferences: the account's username, API key and plan name.
 * Sign-in itself is not part of the app, so all are absent unless something else wrote them.
 */
public class AuthStorage {

    public static final String USERNAME_KEY = "auth_username";
    public static final String API_KEY_KEY = "auth_api_key";
    public static final String PLAN_TYPE_KEY = "auth_plan_type";

    private final SharedPreferences mPreferences;

    public AuthStorage(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public String getUsername() {
        return mPreferences.getString(USERNAME_KEY, null);
    }

    public String getApiKey() {
        return mPreferences.getString(API_KEY_KEY, null);
    }

    /**
     * The signed-in account's plan (an AnalyticsEvents.PlanType constant name such as "FREE",
     * "TRIAL", "PREMIUM", "TEAM"), or null with no account.
     */
    public String getPlanType() {
        if (getApiKey() == null) {
            return null;
        }
        return mPreferences.getString(PLAN_TYPE_KEY, null);
    }
}
