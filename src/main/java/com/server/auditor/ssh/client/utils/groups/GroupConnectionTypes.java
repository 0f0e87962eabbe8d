package com.server.auditor.ssh.client.utils.groups;

import com.server.auditor.ssh.client.app.DataManager;
import com.server.auditor.ssh.client.models.Group;
import com.server.auditor.ssh.client.models.connections.ConnectionType;

/**
 * Which protocol settings a stored group has.
 */
public final class GroupConnectionTypes {

    private GroupConnectionTypes() {
    }

    /**
     * both_ssh_telnet, ssh or telnet by the settings the group has; none when it has neither or
     * is not stored. Never null.
     */
    public static ConnectionType getType(long groupId) {
        Group group = DataManager.getInstance().getGroupDbAdapter().getItemByLocalId(groupId);
        if (group == null) {
            return ConnectionType.none;
        }
        boolean ssh = group.getSshProperties() != null;
        boolean telnet = group.getTelnetProperties() != null;
        if (ssh && telnet) {
            return ConnectionType.both_ssh_telnet;
        }
        if (ssh) {
            return ConnectionType.ssh;
        }
        if (telnet) {
            return ConnectionType.telnet;
        }
        return ConnectionType.none;
    }
}
