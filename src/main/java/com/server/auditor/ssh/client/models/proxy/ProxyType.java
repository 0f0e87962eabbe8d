package com.server.auditor.ssh.client.models.proxy;

/**
 * Proxy kinds; the SSH layer maps them to its codes (http 1, socks4 2, socks 3).
 */
public enum ProxyType {
    http,
    socks4,
    socks
}
