/*
 * Persists queued actions for a single account in the offlineCommands table. The email given at
 * construction scopes every insert, delete and query. add, remove and getCommands each run one
 * statement against the handle opened in the constructor, with toArgs mapping rows on write and
 * read mapping them back.
 */
package com.elmelia.offlinecache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;
import com.elmelia.database.DbColumns;
import com.elmelia.database.IDbFactory;
import com.elmelia.diag.GcTracker;

import java.util.ArrayList;

public class OfflineCommands {
    private static final DbColumns _columns = new DbColumns(
        "offlineCommands",
        "email, uid, action"
    );

    private String _email;
    private SQLiteDatabase _db;

    public OfflineCommands() {
        GcTracker.onCtor(this);
    }

    @Inject
    public OfflineCommands(String email, IDbFactory dbFactory) {
        GcTracker.onCtor(this);
        _email = email;
        _db = dbFactory.open();
    }

    public void add(String uid, String path, int command) {
        OfflineCommand row = new OfflineCommand(_email, path, uid, command);
        // Only email, uid and the action code are written, matching the columns in _columns.
        _db.execSQL(_columns.getInsertQuery(), toArgs(row));
    }

    /**
     * Deletes every row for this account with that uid and action, so a command added twice is
     * removed in one call.
     */
    public void remove(String uid, int command) {
        _db.execSQL(
            _columns.getDeleteQuery("WHERE email = ? AND uid = ? AND action = ?"),
            new String[] { _email, uid, "" + command }
        );
    }

    public ArrayList<OfflineCommand> getCommands(String uid) {
        ArrayList<OfflineCommand> result = new ArrayList<OfflineCommand>();

        // Values are bound, and with no ORDER BY the order of the rows is left to the database.
        Cursor cursor = _db.rawQuery(_columns.getSelectAllQuery("WHERE email = ? AND uid = ?"), new String[] { _email, uid });
        try {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                OfflineCommand row = read(cursor);
                result.add(row);

                cursor.moveToNext();
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    private Object[] toArgs(OfflineCommand row) {
        return new String[] {
                row.email,
                row.uid,
                "" + row.action
        };

    }

    private OfflineCommand read(Cursor cursor) {
        OfflineCommand row = new OfflineCommand();
        // Index 0 is the id, followed by email, uid and action in the order of _columns.
        int i = 0;
        row.id = cursor.getInt(i++);
        row.email = cursor.getString(i++);
        row.uid = cursor.getString(i++);
        row.action = cursor.getInt(i++);
        return row;
    }

}
