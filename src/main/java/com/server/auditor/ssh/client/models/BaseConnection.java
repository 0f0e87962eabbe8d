package com.server.auditor.ssh.client.models;

/**
 * Common root of every connection model.
 */
public abstract class BaseConnection {
}
