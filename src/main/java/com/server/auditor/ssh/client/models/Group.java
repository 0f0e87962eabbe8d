/*
 * Holds a group's database id, title and SSH and Telnet settings as plain mutable fields. The
 * setters and the three-argument constructor store the objects they are given rather than copies,
 * so later changes to those settings objects show through the group.
 */
package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

/**
 * A group of hosts. Its SSH and Telnet settings fill what its hosts leave unset.
 */
public class Group {

    /**
     * Stays 0 until setIdInDatabase is called, since neither constructor sets it.
     */
    private long mIdInDatabase;
    private String mTitle;
    /**
     * Either settings object may be null, because no constructor or setter checks it.
     */
    private SshProperties mSshProperties;
    private TelnetProperties mTelnetProperties;

    public Group() {
    }

    public Group(String title, SshProperties sshProperties, TelnetProperties telnetProperties) {
        mTitle = title;
        mSshProperties = sshProperties;
        mTelnetProperties = telnetProperties;
    }

    public long getIdInDatabase() {
        return mIdInDatabase;
    }

    public void setIdInDatabase(long idInDatabase) {
        mIdInDatabase = idInDatabase;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public SshProperties getSshProperties() {
        return mSshProperties;
    }

    public void setSshProperties(SshProperties sshProperties) {
        mSshProperties = sshProperties;
    }

    public TelnetProperties getTelnetProperties() {
        return mTelnetProperties;
    }

    public void setTelnetProperties(TelnetProperties telnetProperties) {
        mTelnetProperties = telnetProperties;
    }
}
