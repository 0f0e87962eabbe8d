/*
 * Serves as both a stored port-forwarding rule and the IPFRule handed to the SSH transport. The
 * overridden getters serve the transport, the setters serve RuleDBAdapter.fromCursor, and
 * toContentValues serves its insert. The host id ties the rule to its host row. The row id is not
 * written, so the database assigns it.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;

import com.server.auditor.ssh.client.database.DbHelper;
import com.valmenex.terminal.transport.ssh.portforwarding.IPFRule;

/**
 * A row of the port-forwarding rule table. The type is "Local Rule", "Remote Rule" or
 * "Dynamic Rule".
 */
public class RuleDBModel implements IPFRule {

    private long mIdInDatabase;
    private Long mHostId;
    private String mType;
    private String mBoundAddress;
    private String mHost;
    /**
     * Primitive ports start at 0 when never set.
     */
    private int mLocalPort;
    private int mRemotePort;

    public RuleDBModel() {
    }

    /**
     * Leaves the host id null and the id 0. Unless setHostId is called before saving, the host id
     * column is written as null.
     */
    public RuleDBModel(String type, String boundAddress, String host, int localPort, int remotePort) {
        mType = type;
        mBoundAddress = boundAddress;
        mHost = host;
        mLocalPort = localPort;
        mRemotePort = remotePort;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(DbHelper.RULE_HOST_ID, mHostId);
        values.put(DbHelper.RULE_TYPE, mType);
        values.put(DbHelper.RULE_BOUND_ADDRESS, mBoundAddress);
        values.put(DbHelper.RULE_HOST, mHost);
        // Ports are primitives and always written, so an unset port is stored as 0, never as null.
        values.put(DbHelper.RULE_LOCAL_PORT, mLocalPort);
        values.put(DbHelper.RULE_REMOTE_PORT, mRemotePort);
        return values;
    }

    public long getIdInDatabase() {
        return mIdInDatabase;
    }

    public void setIdInDatabase(long idInDatabase) {
        mIdInDatabase = idInDatabase;
    }

    public Long getHostId() {
        return mHostId;
    }

    public void setHostId(Long hostId) {
        mHostId = hostId;
    }

    @Override
    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public String getBoundAddress() {
        return mBoundAddress;
    }

    public void setBoundAddress(String boundAddress) {
        mBoundAddress = boundAddress;
    }

    @Override
    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        mHost = host;
    }

    @Override
    public int getLocalPort() {
        return mLocalPort;
    }

    public void setLocalPort(int localPort) {
        mLocalPort = localPort;
    }

    @Override
    public int getRemotePort() {
        return mRemotePort;
    }

    public void setRemotePort(int remotePort) {
        mRemotePort = remotePort;
    }
}
