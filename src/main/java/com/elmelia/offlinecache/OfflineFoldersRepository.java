/*
 * Stores the folder list of one account in the offlineFolders table. save replaces that account's
 * rows inside one transaction, deleting them and then inserting each folder, so a failure part way
 * keeps the old rows. get loads the rows back, with the booleans written as text and parsed with
 * Boolean.parseBoolean.
 */
package com.elmelia.offlinecache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;
import com.elmelia.SnapshotFolder;
import com.elmelia.database.DbColumns;
import com.elmelia.database.IDbFactory;
import com.elmelia.diag.GcTracker;

import java.util.ArrayList;

public class OfflineFoldersRepository {
    private static final DbColumns _columns = new DbColumns(
            "offlineFolders",
            "email, path, canHoldFolders, canHoldMessages, hasFolders"
    );

    private String _email;
    private SQLiteDatabase _db;

    @Inject
    public OfflineFoldersRepository(String email, IDbFactory dbFactory) {
        GcTracker.onCtor(this);
        _email = email;
        _db = dbFactory.open();
    }

    public void save(ArrayList<SnapshotFolder> rows) {
        _db.beginTransaction();
        try {
            // Deleting first makes save a full replacement; folders absent from rows are dropped.
            _db.execSQL(_columns.getDeleteQuery("WHERE email = ?"), new String[]{_email});

            for (SnapshotFolder r : rows) {
                _db.execSQL(_columns.getInsertQuery(), toArgs(r));
            }
            // Without this mark, endTransaction rolls back both the delete and the inserts.
            _db.setTransactionSuccessful();
        } finally {
            _db.endTransaction();
        }
    }

    public ArrayList<SnapshotFolder> get() {
        ArrayList<SnapshotFolder> result = new ArrayList<SnapshotFolder>();
        Cursor cursor = _db.rawQuery(_columns.getSelectAllQuery("WHERE email = ?"), new String[]{_email});
        try {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                SnapshotFolder r = read(cursor);
                result.add(r);
                cursor.moveToNext();
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    private Object[] toArgs(SnapshotFolder row) {
        // Booleans become "true" or "false", which parseBoolean turns back into the same values on
        // read.
        return new String[]{
                _email,
                row.path,
                "" + row.canHoldFolders,
                "" + row.canHoldMessages,
                "" + row.hasFolders,
        };
    }

    private SnapshotFolder read(Cursor cursor) {
        SnapshotFolder row = new SnapshotFolder();
        int i = 0;
        // Indexes 0 and 1 hold the id and email; they are read past and their values are not kept.
        cursor.getInt(i++);
        cursor.getString(i++);
        row.path = cursor.getString(i++);
        // parseBoolean gives true only for "true" in any case; any other text, null included,
        // gives false.
        row.canHoldFolders = Boolean.parseBoolean(cursor.getString(i++));
        row.canHoldMessages = Boolean.parseBoolean(cursor.getString(i++));
        row.hasFolders = Boolean.parseBoolean(cursor.getString(i++));
        return row;
    }

}
