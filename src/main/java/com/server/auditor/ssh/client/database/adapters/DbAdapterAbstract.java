package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the rows of one table, each row as a model of type T keyed by its local id.
 */
public abstract class DbAdapterAbstract<T> {

    protected final DbHelper mDbHelper;

    protected DbAdapterAbstract(DbHelper dbHelper) {
        mDbHelper = dbHelper;
    }

    protected abstract String getTableName();

    /**
     * Builds a model from the cursor's current row.
     */
    protected abstract T fromCursor(Cursor cursor);

    /**
     * The row with this id, or null (also for a null id).
     */
    public T getItemByLocalId(Long id) {
        if (id == null) {
            return null;
        }
        List<T> items = query(DbHelper.COLUMN_ID + " = ?", new String[]{String.valueOf(id)}, null);
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Every row, newest first.
     */
    public List<T> getItemList() {
        return query(null, null, DbHelper.COLUMN_ID + " DESC");
    }

    /**
     * Updates the row with this id; returns the number of rows changed.
     */
    public int editByLocalId(long id, ContentValues values) {
        return mDbHelper.getWritableDatabase().update(getTableName(), values,
                DbHelper.COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Inserts a row and returns its id, or -1 on failure.
     */
    protected long insert(ContentValues values) {
        return mDbHelper.getWritableDatabase().insert(getTableName(), null, values);
    }

    protected List<T> query(String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        List<T> items = new ArrayList<>();
        try (Cursor cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                items.add(fromCursor(cursor));
            }
        }
        return items;
    }

    protected static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    protected static Long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    protected static Integer getInteger(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }
}
