/*
 * Stores and lists shell command history directly through DbHelper rather than the shared adapter
 * base. putCommands skips null and blank entries and inserts with CONFLICT_IGNORE, so an insert
 * that breaks a constraint of the history table is dropped instead of failing the batch.
 * getCommands returns the stored commands ordered by row id.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The command history read from remote shells: each command once.
 */
public class HistoryDBAdapter {

    private final DbHelper mDbHelper;

    public HistoryDBAdapter(DbHelper dbHelper) {
        mDbHelper = dbHelper;
    }

    /**
     * Adds the commands that are not stored yet, in one transaction.
     */
    public void putCommands(List<String> commands) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // One transaction commits all inserts together. If any insert throws,
        // setTransactionSuccessful is never reached and endTransaction rolls back the whole batch.
        db.beginTransaction();
        try {
            for (String command : commands) {
                // Whitespace-only entries count as blank, so "  " is skipped, but " ls " is stored
                // with its spaces kept.
                if (command == null || command.trim().isEmpty()) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(DbHelper.HISTORY_COMMAND, command);
                db.insertWithOnConflict(DbHelper.TABLE_HISTORY, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Every stored command, in the order they were first stored.
     */
    public List<String> getCommands() {
        List<String> commands = new ArrayList<>();
        // try-with-resources closes the cursor even when reading throws. Ascending id gives
        // insertion order, and a command whose insert was ignored keeps the position of the row
        // already stored.
        try (Cursor cursor = mDbHelper.getReadableDatabase().query(DbHelper.TABLE_HISTORY,
                new String[]{DbHelper.HISTORY_COMMAND}, null, null, null, null, DbHelper.COLUMN_ID + " ASC")) {
            while (cursor.moveToNext()) {
                commands.add(cursor.getString(0));
            }
        }
        return commands;
    }
}
