package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.models.connections.Connection;

/**
 * A stored host. Its id is the id of its row in the host table.
 */
public class Host extends Connection {

    private Group mGroup;

    public Host() {
    }

    public Host(Host other) {
        super(other);
        mGroup = other.mGroup;
    }

    @Override
    public Host cloneConnection() {
        return new Host(this);
    }

    /**
     * The host's own row, so the host id is its id.
     */
    @Override
    public Long getHostId() {
        return getId() > 0 ? Long.valueOf(getId()) : super.getHostId();
    }

    public Group getGroup() {
        return mGroup;
    }

    public void setGroup(Group group) {
        mGroup = group;
    }
}
