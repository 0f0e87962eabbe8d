/*
 * Fills each SSH value the host leaves unset from its group's SSH settings, writing into the
 * host's SSH properties and creating them when absent. Port, identity and startup snippet go
 * through GroupConfigMerger; key, proxy, agent forwarding, mosh command and environment variables
 * are handled here.
 */
package com.server.auditor.ssh.client.utils.groups;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.Group;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.models.properties.SshProperties;

/**
 * Fills the SSH settings a host leaves unset from its group's SSH settings.
 */
public final class SshGroupConfigMerger {

    private SshGroupConfigMerger() {
    }

    public static void merge(Host host) {
        Group group = host.getGroup();
        // Without a group or group SSH settings the host is left untouched and gets no SSH
        // properties.
        if (group == null || group.getSshProperties() == null) {
            return;
        }
        SshProperties from = group.getSshProperties();
        SshProperties to = host.getOrCreateSshPropertiesIfNotExist();
        to.setPort(GroupConfigMerger.mergePort(to.getPort(), from.getPort()));
        GroupConfigMerger.mergeCommon(to, from);
        // New objects built from the group's key and proxy are set, not the group's own instances.
        if (to.getSshKey() == null && from.getSshKey() != null) {
            to.setSshKey(new SshKeyDBModel(from.getSshKey()));
        }
        if (to.getProxy() == null && from.getProxy() != null) {
            to.setProxy(new Proxy(from.getProxy()));
        }
        // Only null means unset; an explicit false on the host wins over the group's true.
        if (to.isUseAgentForwarding() == null) {
            to.setUseAgentForwarding(from.isUseAgentForwarding());
        }
        // Empty strings count as unset here, unlike the null-only checks above.
        if (GroupConfigMerger.isEmpty(to.getMoshServerCommand())) {
            to.setMoshServerCommand(from.getMoshServerCommand());
        }
        if (GroupConfigMerger.isEmpty(to.getEnvironmentVariables())) {
            to.setEnvironmentVariables(from.getEnvironmentVariables());
        }
    }
}
