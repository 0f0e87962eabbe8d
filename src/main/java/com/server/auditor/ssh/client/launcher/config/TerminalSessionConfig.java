/*
 * Builds the parameters for one terminal session in a fixed order. Preferences come first
 * (terminal type, size, OS detection, history parsing), then the keep-alive settings from
 * KeepAliveConfig, then the window and pty size from the same columns and rows, and last the
 * charset and credentials from the connection. Without preferences, the SessionParameters defaults
 * stay in place and the size falls back to DEFAULT_COLUMNS by DEFAULT_ROWS.
 */
package com.server.auditor.ssh.client.launcher.config;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.text.TextUtils;

import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.session.keepalive.KeepAliveConfig;
import com.server.auditor.ssh.client.shell.params.SessionParameters;

/**
 * Session parameters for one terminal start, read from the preferences and the connection.
 */
public class TerminalSessionConfig extends SessionParameters {
    public static final String KEY_TERMINAL_TYPE = "terminal_type";
    public static final String KEY_COLUMNS = "terminal_columns";
    public static final String KEY_ROWS = "terminal_rows";
    public static final String KEY_DETECT_OS = "terminal_detect_os";
    public static final String KEY_PARSE_HISTORY = "terminal_parse_history";

    public TerminalSessionConfig(SharedPreferences preferences, AssetManager assets, Connection connection, float scaledDensity) {
        int columns = DEFAULT_COLUMNS;
        int rows = DEFAULT_ROWS;
        if (preferences != null) {
            setTerminalType(preferences.getString(KEY_TERMINAL_TYPE, "xterm-256color"));
            columns = readInt(preferences, KEY_COLUMNS, DEFAULT_COLUMNS);
            rows = readInt(preferences, KEY_ROWS, DEFAULT_ROWS);
            setCanGetOsType(preferences.getBoolean(KEY_DETECT_OS, true));
            setCanParseHistory(preferences.getBoolean(KEY_PARSE_HISTORY, true));
        }
        KeepAliveConfig keepAliveConfig = new KeepAliveConfig(preferences);
        setKeepAliveInterval(keepAliveConfig.getInterval());
        setKeepAliveWantReply(keepAliveConfig.getWantReply());

        // The window size is a Point of columns by rows, not pixels. With 80 columns and 24 rows
        // it is (80, 24), and the pty gets the same width and height.
        setWindowSize(new Point(columns, rows));
        setPtyWidth(columns);
        setPtyHeight(rows);

        if (connection != null) {
            // A null or empty charset keeps the default from SessionParameters.
            if (!TextUtils.isEmpty(connection.getCharset())) {
                setCharset(connection.getCharset());
            }
            SshProperties sshProperties = connection.getSshProperties();
            if (sshProperties != null) {
                // The SSH user wins, and the identity's username is used only when that is null or
                // empty. For example, user "" with identity user "root" gives "root".
                setUsername(sshProperties.getUser());
                Identity identity = sshProperties.getIdentity();
                if (identity != null) {
                    if (TextUtils.isEmpty(getUsername())) {
                        setUsername(identity.getUsername());
                    }
                    // The password always comes from the identity, even when the SSH user supplied
                    // the name.
                    setPassword(identity.getPassword());
                }
            }
        }
    }

    /**
     * getInt throws ClassCastException when the stored value is a string. The string is then
     * trimmed and parsed, so " 120 " gives 120 and "abc" gives defaultValue.
     */
    private static int readInt(SharedPreferences preferences, String key, int defaultValue) {
        // Settings screens store numbers as strings; code may store ints.
        try {
            return preferences.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            try {
                return Integer.parseInt(preferences.getString(key, String.valueOf(defaultValue)).trim());
            } catch (NumberFormatException ignored) {
                return defaultValue;
            }
        }
    }
}
