/*
 * Maps group rows to Group objects and back on top of DbAdapterAbstract, which supplies the cursor
 * helpers, insert and editByLocalId. Each protocol is stored as a flag column plus port, username
 * and password columns. putItem writes the flag as 1 or 0 and writes null into the other three
 * when the properties are absent. fromCursor rebuilds SshProperties or TelnetProperties only when
 * the flag is non-null and non-zero. putIdentity and readIdentity pair up so that a stored
 * identity with both fields null comes back as no identity at all.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.models.Group;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

/**
 * The group table: a group's title and its SSH and Telnet settings (user, password, port), each
 * present or not.
 */
public class GroupDBAdapter extends DbAdapterAbstract<Group> {

    public GroupDBAdapter(DbHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getTableName() {
        return DbHelper.TABLE_GROUP;
    }

    @Override
    protected Group fromCursor(Cursor cursor) {
        Group group = new Group();
        group.setIdInDatabase(cursor.getLong(cursor.getColumnIndexOrThrow(DbHelper.COLUMN_ID)));
        group.setTitle(getString(cursor, DbHelper.GROUP_TITLE));
        Integer hasSsh = getInteger(cursor, DbHelper.GROUP_SSH_CONFIG);
        // A null flag counts as 0, so no SSH properties are built and the port and credential
        // columns of that row are not read.
        if (hasSsh != null && hasSsh != 0) {
            SshProperties ssh = new SshProperties();
            ssh.setPort(getInteger(cursor, DbHelper.GROUP_SSH_PORT));
            ssh.setIdentity(readIdentity(cursor, DbHelper.GROUP_SSH_USERNAME, DbHelper.GROUP_SSH_PASSWORD));
            group.setSshProperties(ssh);
        }
        Integer hasTelnet = getInteger(cursor, DbHelper.GROUP_TELNET_CONFIG);
        if (hasTelnet != null && hasTelnet != 0) {
            TelnetProperties telnet = new TelnetProperties();
            telnet.setPort(getInteger(cursor, DbHelper.GROUP_TELNET_PORT));
            telnet.setIdentity(readIdentity(cursor, DbHelper.GROUP_TELNET_USERNAME, DbHelper.GROUP_TELNET_PASSWORD));
            group.setTelnetProperties(telnet);
        }
        return group;
    }

    /**
     * Updates the group's row when it exists, otherwise inserts it and stores the new id in the
     * group. Returns the row id.
     */
    public long putItem(Group group) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.GROUP_TITLE, group.getTitle());
        SshProperties ssh = group.getSshProperties();
        // The flag, not the port, records whether SSH is configured, so SSH properties with a null
        // port still survive a round trip.
        values.put(DbHelper.GROUP_SSH_CONFIG, ssh != null ? 1 : 0);
        values.put(DbHelper.GROUP_SSH_PORT, ssh != null ? ssh.getPort() : null);
        putIdentity(values, ssh, DbHelper.GROUP_SSH_USERNAME, DbHelper.GROUP_SSH_PASSWORD);
        TelnetProperties telnet = group.getTelnetProperties();
        values.put(DbHelper.GROUP_TELNET_CONFIG, telnet != null ? 1 : 0);
        values.put(DbHelper.GROUP_TELNET_PORT, telnet != null ? telnet.getPort() : null);
        putIdentity(values, telnet, DbHelper.GROUP_TELNET_USERNAME, DbHelper.GROUP_TELNET_PASSWORD);
        // The update is tried only for a positive id. If it touches no row, for example because
        // the row was deleted, control falls through to insert a new row with a fresh id instead
        // of reusing the old one.
        if (group.getIdInDatabase() > 0 && editByLocalId(group.getIdInDatabase(), values) > 0) {
            return group.getIdInDatabase();
        }
        long id = insert(values);
        // Storing the new id back means a second putItem with the same object updates this row
        // instead of inserting another.
        group.setIdInDatabase(id);
        return id;
    }

    private static void putIdentity(ContentValues values, ConnectionProperties properties,
                                    String usernameColumn, String passwordColumn) {
        Identity identity = properties != null ? properties.getIdentity() : null;
        values.put(usernameColumn, identity != null ? identity.getUsername() : null);
        values.put(passwordColumn, identity != null ? identity.getPassword() : null);
    }

    private static Identity readIdentity(Cursor cursor, String usernameColumn, String passwordColumn) {
        String username = getString(cursor, usernameColumn);
        String password = getString(cursor, passwordColumn);
        // Only the both-null case yields null. A row holding just a password still gives an
        // Identity whose username is null.
        return username == null && password == null ? null : new Identity(username, password);
    }
}
