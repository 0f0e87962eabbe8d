package com.server.auditor.ssh.client.storage.secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.server.auditor.ssh.client.app.TermiusApplication;

/**
 * Small byte values kept in the app's private preferences file, stored as Base64.
 */
public class SecureStorage {

    private static final String FILE_NAME = "secure_storage";

    private SharedPreferences prefs() {
        return TermiusApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored bytes, or defaultValue when nothing is stored under the key.
     */
    public byte[] getBytes(String key, byte[] defaultValue) {
        String value = prefs().getString(key, null);
        return value != null ? Base64.decode(value, Base64.NO_WRAP) : defaultValue;
    }

    public void putBytes(String key, byte[] value) {
        prefs().edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply();
    }
}
