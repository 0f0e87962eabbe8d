/*
 * Maps port-forwarding rule rows to RuleDBModel via DbAdapterAbstract. Because the model's ports
 * are primitive ints, fromCursor turns a null local or remote port into 0. putItem always inserts,
 * so saving the same model twice creates two rows.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.RuleDBModel;

/**
 * The port-forwarding rule table.
 */
public class RuleDBAdapter extends DbAdapterAbstract<RuleDBModel> {

    public RuleDBAdapter(DbHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getTableName() {
        return DbHelper.TABLE_RULE;
    }

    @Override
    protected RuleDBModel fromCursor(Cursor cursor) {
        RuleDBModel model = new RuleDBModel();
        model.setIdInDatabase(cursor.getLong(cursor.getColumnIndexOrThrow(DbHelper.COLUMN_ID)));
        model.setHostId(getLong(cursor, DbHelper.RULE_HOST_ID));
        model.setType(getString(cursor, DbHelper.RULE_TYPE));
        model.setBoundAddress(getString(cursor, DbHelper.RULE_BOUND_ADDRESS));
        model.setHost(getString(cursor, DbHelper.RULE_HOST));
        Integer localPort = getInteger(cursor, DbHelper.RULE_LOCAL_PORT);
        model.setLocalPort(localPort != null ? localPort : 0);
        Integer remotePort = getInteger(cursor, DbHelper.RULE_REMOTE_PORT);
        model.setRemotePort(remotePort != null ? remotePort : 0);
        return model;
    }

    /**
     * Adds the rule, stores its id in the model and returns it.
     */
    public long putItem(RuleDBModel model) {
        // The id is not among the written values, so the database picks the new row id and it is
        // copied into the model.
        long id = insert(model.toContentValues());
        model.setIdInDatabase(id);
        return id;
    }
}
