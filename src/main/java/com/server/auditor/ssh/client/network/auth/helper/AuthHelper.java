package com.server.auditor.ssh.client.network.auth.helper;

import com.server.auditor.ssh.client.network.auth.AuthRestInterface;
import com.server.auditor.ssh.client.network.auth.AuthStorage;

/**
 * Turns what sign-in stored into request credentials.
 */
public final class AuthHelper {

    private AuthHelper() {
    }

    /**
     * "ApiKey username:key" from the storage, read at each request; null while either part is missing.
     */
    public static AuthRestInterface createAuthentication(AuthStorage authStorage) {
        return () -> {
            String username = authStorage.getUsername();
            String apiKey = authStorage.getApiKey();
            if (username == null || apiKey == null) {
                return null;
            }
            return "ApiKey " + username + ":" + apiKey;
        };
    }
}
