package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The host-chain table: for an SSH config id, the stored hosts to jump through, in order.
 */
public class ChainingHostDBAdapter {

    private final DbHelper mDbHelper;
    private final HostDBAdapter mHostDBAdapter;

    public ChainingHostDBAdapter(DbHelper dbHelper, HostDBAdapter hostDBAdapter) {
        mDbHelper = dbHelper;
        mHostDBAdapter = hostDBAdapter;
    }

    /**
     * The chain of this SSH config as SSH hosts, first hop first, or null when it has none.
     * Hosts whose row is gone are left out.
     */
    public ChainingHost getChainHostAppModelByConfigId(Long sshConfigId) {
        if (sshConfigId == null) {
            return null;
        }
        List<Host> hosts = new ArrayList<>();
        try (Cursor cursor = mDbHelper.getReadableDatabase().query(DbHelper.TABLE_CHAIN_HOST,
                new String[]{DbHelper.CHAIN_HOST_ID},
                DbHelper.CHAIN_SSH_CONFIG_ID + " = ?", new String[]{String.valueOf(sshConfigId)},
                null, null, DbHelper.CHAIN_POSITION + " ASC, " + DbHelper.COLUMN_ID + " ASC")) {
            while (cursor.moveToNext()) {
                HostDBModel row = mHostDBAdapter.getItemByLocalId(cursor.getLong(0));
                if (row != null) {
                    hosts.add(toHost(row));
                }
            }
        }
        return hosts.isEmpty() ? null : new ChainingHost(hosts);
    }

    /**
     * Replaces the chain of this SSH config with these host ids, in order.
     */
    public void putChain(long sshConfigId, List<Long> hostIds) {
        mDbHelper.getWritableDatabase().delete(DbHelper.TABLE_CHAIN_HOST,
                DbHelper.CHAIN_SSH_CONFIG_ID + " = ?", new String[]{String.valueOf(sshConfigId)});
        for (int i = 0; i < hostIds.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(DbHelper.CHAIN_SSH_CONFIG_ID, sshConfigId);
            values.put(DbHelper.CHAIN_HOST_ID, hostIds.get(i));
            values.put(DbHelper.CHAIN_POSITION, i);
            mDbHelper.getWritableDatabase().insert(DbHelper.TABLE_CHAIN_HOST, null, values);
        }
    }

    private static Host toHost(HostDBModel row) {
        Host host = new Host();
        host.setId(row.getIdInDatabase());
        host.setHost(row.getHost());
        host.setType(ConnectionType.ssh);
        SshProperties sshProperties = new SshProperties();
        sshProperties.setPort(row.getPort());
        if (row.getUsername() != null) {
            sshProperties.setIdentity(new Identity(row.getUsername(), null));
        }
        host.setConfig(ConnectionType.ssh, sshProperties);
        return host;
    }
}
