package com.server.auditor.ssh.client.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.app.DataManager;
import com.server.auditor.ssh.client.connection.state.ConnectionStatus;
import com.server.auditor.ssh.client.database.adapters.HostDBAdapter;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.os.models.OsModelType;
import com.server.auditor.ssh.client.ssh.terminal.history.HistoryRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The app's database as the session layer uses it: host rows, last connections, host chains and
 * the command history.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRecordsTest {

    private static Host hostOf(HostDBModel row) {
        Host host = new Host();
        host.setId(row.getIdInDatabase());
        host.setHost(row.getHost());
        host.setType(ConnectionType.ssh);
        SshProperties ssh = new SshProperties();
        ssh.setPort(row.getPort());
        ssh.setIdentity(new Identity(row.getUsername(), "secret"));
        host.setConfig(ConnectionType.ssh, ssh);
        return host;
    }

    @Test
    public void hostRowIsStoredEditedAndReadBack() {
        HostDBAdapter hosts = DataManager.getInstance().getHostDbAdapter();
        // the session layer's reader and writer are the same adapter
        assertTrue(hosts == AppComponents.instance().getHostDao());
        assertTrue(hosts == AppComponents.instance().getHostDbWriter());

        HostDBModel row = new HostDBModel("web", "127.0.0.1", 2222, "alice");
        long id = hosts.putItem(row);
        assertTrue(id > 0);

        HostDBModel read = hosts.getItemByLocalId(id);
        read.setUseCounter(read.getUseCounter() + 1);
        read.setRecentConnectionDate("2026-01-02 03:04:05");
        read.setOsModelType(OsModelType.ubuntu);
        assertEquals(1, hosts.editByLocalId(read.getIdInDatabase(), read.toContentValues()));

        HostDBModel again = hosts.getItemByLocalId(id);
        assertEquals(1, again.getUseCounter());
        assertEquals("2026-01-02 03:04:05", again.getRecentConnectionDate());
        assertEquals(OsModelType.ubuntu, again.getOsModelType());
        assertEquals(Integer.valueOf(2222), again.getPort());
        assertNull(hosts.getItemByLocalId((Long) null));
        assertNull(hosts.getItemByLocalId(id + 100));
    }

    @Test
    public void eachAttemptAddsALastConnectionRecord() {
        HostDBModel row = new HostDBModel("db", "127.0.0.1", 22, "bob");
        DataManager.getInstance().getHostDbAdapter().putItem(row);
        ActiveConnection connection = new ActiveConnection(hostOf(row));
        assertEquals(Long.valueOf(row.getIdInDatabase()), connection.getHostId());

        connection.setConnectionStatus(ConnectionStatus.failed);
        connection.setErrorMessage("Auth fail");
        AppComponents.instance().getLastConnectionDao().postItem(new LastConnectionDbModel(connection));
        connection.setConnectionStatus(ConnectionStatus.success);
        connection.setErrorMessage(null);
        AppComponents.instance().getLastConnectionDao().postItem(new LastConnectionDbModel(connection));
        AppServices.getInstance().updateLastConnections();

        List<LastConnectionDbModel> last = AppServices.getInstance().getLastConnections();
        assertEquals(2, last.size());
        assertEquals("success", last.get(0).getStatus());
        assertEquals("failed", last.get(1).getStatus());
        assertEquals("Auth fail", last.get(1).getErrorMessage());
        assertEquals(Long.valueOf(row.getIdInDatabase()), last.get(0).getHostId());
        assertEquals("bob", last.get(0).getUsername());
        assertEquals("ssh", last.get(0).getType());
        assertNotNull(last.get(0).getDate());
    }

    @Test
    public void chainIsReadAsHostsInOrder() {
        HostDBAdapter hosts = DataManager.getInstance().getHostDbAdapter();
        HostDBModel first = new HostDBModel("jump1", "10.0.0.1", 22, "j1");
        HostDBModel second = new HostDBModel("jump2", "10.0.0.2", 2200, "j2");
        hosts.putItem(first);
        hosts.putItem(second);
        DataManager.getInstance().getChainingHostAdapter()
                .putChain(7L, Arrays.asList(second.getIdInDatabase(), first.getIdInDatabase()));

        ChainingHost chain = AppComponents.instance().getChainHostDao().getChainHostAppModelByConfigId(7L);
        assertEquals(2, chain.getHostList().size());
        Host hop = chain.getHostList().get(0);
        assertEquals("10.0.0.2", hop.getHost());
        assertEquals(Integer.valueOf(2200), hop.getSafeSshProperties().getPort());
        assertEquals("j2", hop.getSafeSshProperties().getUser());
        assertNull(DataManager.getInstance().getChainingHostAdapter().getChainHostAppModelByConfigId(8L));
    }

    @Test
    public void historyRunnableStoresEachCommandOnce() {
        new HistoryRunnable(Arrays.asList("ls -la", "uptime", "ls -la", " ")).run();
        new HistoryRunnable(Arrays.asList("uptime", "df -h")).run();
        assertEquals(Arrays.asList("ls -la", "uptime", "df -h"),
                DataManager.getInstance().getHistoryDbAdapter().getCommands());
    }
}
