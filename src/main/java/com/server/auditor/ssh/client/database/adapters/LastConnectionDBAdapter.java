/*
 * Reads and appends connection-attempt rows through DbAdapterAbstract. fromCursor copies each
 * column straight into LastConnectionDbModel without defaults, so null columns stay null. postItem
 * only inserts, so every call adds a new row, even for a model that was saved before.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;

/**
 * The last-connection table.
 */
public class LastConnectionDBAdapter extends DbAdapterAbstract<LastConnectionDbModel> {

    public LastConnectionDBAdapter(DbHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getTableName() {
        return DbHelper.TABLE_LAST_CONNECTION;
    }

    @Override
    protected LastConnectionDbModel fromCursor(Cursor cursor) {
        LastConnectionDbModel model = new LastConnectionDbModel();
        model.setIdInDatabase(cursor.getLong(cursor.getColumnIndexOrThrow(DbHelper.COLUMN_ID)));
        model.setHostId(getLong(cursor, DbHelper.LAST_CONNECTION_HOST_ID));
        model.setHost(getString(cursor, DbHelper.LAST_CONNECTION_HOST));
        model.setPort(getInteger(cursor, DbHelper.LAST_CONNECTION_PORT));
        model.setUsername(getString(cursor, DbHelper.LAST_CONNECTION_USERNAME));
        model.setType(getString(cursor, DbHelper.LAST_CONNECTION_TYPE));
        model.setStatus(getString(cursor, DbHelper.LAST_CONNECTION_STATUS));
        model.setErrorMessage(getString(cursor, DbHelper.LAST_CONNECTION_ERROR));
        model.setDate(getString(cursor, DbHelper.LAST_CONNECTION_DATE));
        return model;
    }

    /**
     * Adds the record and returns its id.
     */
    public long postItem(LastConnectionDbModel model) {
        // toContentValues leaves out the id, so the database assigns a fresh one, which then
        // replaces whatever id the model held.
        long id = insert(model.toContentValues());
        model.setIdInDatabase(id);
        return id;
    }
}
