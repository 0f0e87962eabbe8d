/*
 * Telnet counterpart of the SSH merge: only port, identity and startup snippet are merged, through
 * GroupConfigMerger.
 */
package com.server.auditor.ssh.client.utils.groups;

import com.server.auditor.ssh.client.models.Group;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

/**
 * Fills the Telnet settings a host leaves unset from its group's Telnet settings.
 */
public final class TelnetGroupConfigMerger {

    private TelnetGroupConfigMerger() {
    }

    public static void merge(Host host) {
        Group group = host.getGroup();
        // Without group Telnet settings the host is left untouched.
        if (group == null || group.getTelnetProperties() == null) {
            return;
        }
        TelnetProperties from = group.getTelnetProperties();
        TelnetProperties to = host.getTelnetProperties();
        // Created and set on the host under the telnet type before merging, so the merged values
        // end up on the host.
        if (to == null) {
            to = new TelnetProperties();
            host.setConfig(ConnectionType.telnet, to);
        }
        to.setPort(GroupConfigMerger.mergePort(to.getPort(), from.getPort()));
        GroupConfigMerger.mergeCommon(to, from);
    }
}
