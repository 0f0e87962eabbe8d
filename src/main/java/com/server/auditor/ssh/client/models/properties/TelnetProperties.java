/*
 * Adds an optional port to the shared connection settings. copy() goes through the base copy
 * constructor, so the copy gets its own identity.
 */
package com.server.auditor.ssh.client.models.properties;

/**
 * Telnet settings of a host or group.
 */
public class TelnetProperties extends ConnectionProperties {

    /**
     * Null means unset, so unboxing it without a check throws.
     */
    private Integer mPort;

    public TelnetProperties() {
    }

    public TelnetProperties(TelnetProperties other) {
        super(other);
        mPort = other.mPort;
    }

    @Override
    public TelnetProperties copy() {
        return new TelnetProperties(this);
    }

    public Integer getPort() {
        return mPort;
    }

    public void setPort(Integer port) {
        mPort = port;
    }
}
