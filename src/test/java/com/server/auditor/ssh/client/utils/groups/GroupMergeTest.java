package com.server.auditor.ssh.client.utils.groups;

import static com.server.auditor.ssh.client.session.SessionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.server.auditor.ssh.client.app.DataManager;
import com.server.auditor.ssh.client.connection.state.ConnectionStatus;
import com.server.auditor.ssh.client.models.Group;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.testing.TestSshServer;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/**
 * A host's group settings are merged into the host before it connects; the host's
 * own values win.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GroupMergeTest {

    private static Group storedGroup(SshProperties ssh, TelnetProperties telnet) {
        Group group = new Group("servers", ssh, telnet);
        // Stored in the group database, which the merge requires, as the unstored-group test
        // shows.
        DataManager.getInstance().getGroupDbAdapter().putItem(group);
        return group;
    }

    private static SshProperties ssh(String user, String password, Integer port) {
        SshProperties ssh = new SshProperties();
        ssh.setPort(port);
        // An identity is set only when a user or password is given, so a port-only SSH config has
        // none.
        if (user != null || password != null) {
            ssh.setIdentity(new Identity(user, password));
        }
        return ssh;
    }

    private static TelnetProperties telnet(String user, Integer port) {
        TelnetProperties telnet = new TelnetProperties();
        telnet.setPort(port);
        if (user != null) {
            telnet.setIdentity(new Identity(user, null));
        }
        return telnet;
    }

    private static Host host(Group group, SshProperties ssh) {
        Host host = new Host();
        host.setHost("127.0.0.1");
        host.setType(ConnectionType.ssh);
        if (ssh != null) {
            host.setConfig(ConnectionType.ssh, ssh);
        }
        host.setGroup(group);
        return host;
    }

    @Test
    public void groupedHostConnectsWithTheGroupUserAndPort() throws Exception {
        try (TestSshServer server = new TestSshServer()) {
            // The host has no SSH settings of its own; user, password and the server's port all
            // come from the group.
            Host host = host(storedGroup(ssh(TestSshServer.USER, TestSshServer.PASSWORD, server.getPort()), null), null);

            TerminalConnectionManager.startTerminalSession(RuntimeEnvironment.getApplication(), host);

            // Waits up to 20,000 ms for any active terminal connection to reach success, then
            // checks the server saw the group's password.
            waitFor("the grouped host connects", 20000, () -> SessionManager.getInstance().getActiveTerminalConnection()
                    .stream().anyMatch(c -> c.getConnectionStatus() == ConnectionStatus.success));
            assertEquals(TestSshServer.PASSWORD, server.lastPasswordTried);
        }
    }

    @Test
    public void hostWithoutOwnSettingsTakesTheGroupUserAndPort() {
        Group group = storedGroup(ssh("grp", "pw", 2022), null);
        Host host = host(group, null);

        TerminalConnectionManager.mergeGroupConfig(host);

        assertEquals("grp", host.getSafeSshProperties().getUser());
        assertEquals("pw", host.getSafeSshProperties().getIdentity().getPassword());
        assertEquals(Integer.valueOf(2022), host.getSafeSshProperties().getPort());
        assertNull("an ssh-only group leaves telnet alone", host.getTelnetProperties());
        // the group's own settings are not shared with the host
        host.getSafeSshProperties().getIdentity().setUsername("changed");
        assertEquals("grp", group.getSshProperties().getIdentity().getUsername());
    }

    @Test
    public void hostValuesWin() {
        Group group = storedGroup(ssh("grp", "grp-pw", 2022), telnet("tgrp", 2323));
        // The host sets its own user and port but no password; the group also has Telnet settings
        // the host lacks.
        Host host = host(group, ssh("own", null, 2200));

        TerminalConnectionManager.mergeGroupConfig(host);

        assertEquals("own", host.getSafeSshProperties().getUser());
        assertEquals("an unset password still comes from the group", "grp-pw",
                host.getSafeSshProperties().getIdentity().getPassword());
        assertEquals(Integer.valueOf(2200), host.getSafeSshProperties().getPort());
        // The group's Telnet settings come in whole, since the host had none.
        assertEquals(Integer.valueOf(2323), host.getTelnetProperties().getPort());
        assertEquals("tgrp", host.getTelnetProperties().getIdentity().getUsername());
    }

    @Test
    public void unstoredGroupOrNoGroupMergesNothing() {
        Group unstored = new Group("loose", ssh("grp", null, 2022), null);
        Host host = host(unstored, null);
        TerminalConnectionManager.mergeGroupConfig(host);
        // The group was never stored, so the host keeps no SSH settings at all.
        assertNull(host.getSshProperties());

        Host alone = host(null, ssh("own", null, null));
        TerminalConnectionManager.mergeGroupConfig(alone);
        // Without a group, the host's own settings stay as they were, with the port still unset.
        assertNull(alone.getSafeSshProperties().getPort());
    }
}
