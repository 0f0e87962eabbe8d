package com.server.auditor.ssh.client.session.keepalive;

import android.content.SharedPreferences;

/**
 * Keep-alive settings read from the preferences: the interval in seconds (0 = off) and whether
 * the server must answer.
 */
public class KeepAliveConfig {
    public static final String KEY_INTERVAL = "keep_alive_interval";
    public static final String KEY_WANT_REPLY = "keep_alive_want_reply";

    private final int mInterval;
    private final boolean mWantReply;

    public KeepAliveConfig(SharedPreferences preferences) {
        int interval = 0;
        boolean wantReply = false;
        if (preferences != null) {
            // The value may be stored as a string by a settings screen or as an int.
            try {
                interval = preferences.getInt(KEY_INTERVAL, 0);
            } catch (ClassCastException e) {
                try {
                    interval = Integer.parseInt(preferences.getString(KEY_INTERVAL, "0").trim());
                } catch (NumberFormatException ignored) {
                    interval = 0;
                }
            }
            wantReply = preferences.getBoolean(KEY_WANT_REPLY, false);
        }
        mInterval = Math.max(0, interval);
        mWantReply = wantReply;
    }

    public int getInterval() {
        return mInterval;
    }

    public boolean getWantReply() {
        return mWantReply;
    }
}
