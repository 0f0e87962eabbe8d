package com.server.auditor.ssh.client.connect.creators.session.base;

/**
 * Makes a new transport each time it is asked.
 */
public interface TransportFactory<T> {
    T create();
}
