package com.server.auditor.ssh.client.network.auth;

/**
 * The credentials REST requests are signed with.
 */
public interface AuthRestInterface {

    /**
     * The Authorization header value, or null when no account is signed in.
     */
    String getAuthorizationHeader();
}
