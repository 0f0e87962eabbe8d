/*
 * Holds the merge steps shared by the SSH and Telnet mergers, writing group values into the host's
 * properties in place.
 */
package com.server.auditor.ssh.client.utils.groups;

import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;

/**
 * What both mergers share: the identity and the startup snippet. A value of the host is kept; an
 * unset one takes the group's.
 */
final class GroupConfigMerger {

    private GroupConfigMerger() {
    }

    static Integer mergePort(Integer hostPort, Integer groupPort) {
        // Null and 0 both count as unset: host 0 with group 2222 gives 2222; host 22 keeps 22.
        return hostPort == null || hostPort == 0 ? groupPort : hostPort;
    }

    static void mergeCommon(ConnectionProperties host, ConnectionProperties group) {
        Identity groupIdentity = group.getIdentity();
        if (groupIdentity != null) {
            Identity hostIdentity = host.getIdentity();
            if (hostIdentity == null) {
                // A new Identity built from the group's is set, not the group's object itself.
                host.setIdentity(new Identity(groupIdentity));
            } else {
                // Username and password are filled separately, so a host with only a username
                // still takes the group password; an empty string counts as unset like null.
                if (isEmpty(hostIdentity.getUsername())) {
                    hostIdentity.setUsername(groupIdentity.getUsername());
                }
                if (isEmpty(hostIdentity.getPassword())) {
                    hostIdentity.setPassword(groupIdentity.getPassword());
                }
            }
        }
        // Only null counts as unset here; an empty snippet on the host is kept.
        if (host.getStartupSnippet() == null) {
            host.setStartupSnippet(group.getStartupSnippet());
        }
    }

    static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
