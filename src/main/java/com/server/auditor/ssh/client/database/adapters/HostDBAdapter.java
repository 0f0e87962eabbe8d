/*
 * Maps host rows to HostDBModel on top of DbAdapterAbstract. fromCursor reads every column,
 * turning a null use counter into 0 and a null shared flag into false, and mapping the stored OS
 * name back through OsModelType.fromName. putItem writes the model's own toContentValues, so the
 * set of written columns is defined on the model side. One instance is meant to be shared by every
 * reader and writer of host rows.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.os.models.OsModelType;

/**
 * The host table. One instance serves every reader and writer of host rows.
 */
public class HostDBAdapter extends DbAdapterAbstract<HostDBModel> {

    public HostDBAdapter(DbHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getTableName() {
        return DbHelper.TABLE_HOST;
    }

    @Override
    protected HostDBModel fromCursor(Cursor cursor) {
        HostDBModel model = new HostDBModel();
        model.setIdInDatabase(cursor.getLong(cursor.getColumnIndexOrThrow(DbHelper.COLUMN_ID)));
        model.setTitle(getString(cursor, DbHelper.HOST_TITLE));
        model.setHost(getString(cursor, DbHelper.HOST_ADDRESS));
        model.setPort(getInteger(cursor, DbHelper.HOST_PORT));
        model.setUsername(getString(cursor, DbHelper.HOST_USERNAME));
        Integer useCounter = getInteger(cursor, DbHelper.HOST_USE_COUNTER);
        model.setUseCounter(useCounter != null ? useCounter : 0);
        model.setRecentConnectionDate(getString(cursor, DbHelper.HOST_RECENT_CONNECTION_DATE));
        model.setInteractionDate(getString(cursor, DbHelper.HOST_INTERACTION_DATE));
        String osModelType = getString(cursor, DbHelper.HOST_OS_MODEL_TYPE);
        // A null column stays null instead of being passed to fromName.
        model.setOsModelType(osModelType != null ? OsModelType.fromName(osModelType) : null);
        Integer shared = getInteger(cursor, DbHelper.HOST_IS_SHARED);
        model.setShared(shared != null && shared != 0);
        model.setGroupId(getLong(cursor, DbHelper.HOST_GROUP_ID));
        return model;
    }

    /**
     * Updates the model's row when it exists, otherwise inserts it (under its id when it has one)
     * and stores the row id in the model. Returns the row id.
     */
    public long putItem(HostDBModel model) {
        // Update first. When editByLocalId reports 0 changed rows, no row with that id exists and
        // the model is inserted below.
        if (model.getIdInDatabase() > 0 && editByLocalId(model.getIdInDatabase(), model.toContentValues()) > 0) {
            return model.getIdInDatabase();
        }
        ContentValues values = model.toContentValues();
        // Unlike the group adapter, a positive id is put into the inserted values, so the row is
        // recreated under the id the model already carries.
        if (model.getIdInDatabase() > 0) {
            values.put(DbHelper.COLUMN_ID, model.getIdInDatabase());
        }
        long id = insert(values);
        model.setIdInDatabase(id);
        return id;
    }
}
