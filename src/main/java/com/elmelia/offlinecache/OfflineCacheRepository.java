/*
 * Stores and queries rows of the offlineCache table through a database handle opened once in the
 * constructor. put wraps a single insert in a transaction. Reads go through rawQuery, and each row
 * is turned into an entry by read, while readAll or the uid loop walks the cursor and closes it in
 * a finally block. Deletion works either by row id or by a list of uids. read takes index 0 as the
 * id and then the columns named in _columns, in that order, so both must change together.
 */
package com.elmelia.offlinecache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;
import com.elmelia.database.DbColumns;
import com.elmelia.database.IDbFactory;
import com.elmelia.diag.GcTracker;
import com.elmelia.utils.DbUtils;
import com.elmelia.utils.StringUtils;

import java.util.ArrayList;

public class OfflineCacheRepository {
    /**
     * The order of these names matches the order of the values that toArgs builds for the insert.
     */
    private static final DbColumns _columns = new DbColumns(
            "offlineCache",
            "email, uid, path, type, size, sentDate, contentId");

    private SQLiteDatabase _db;

    @Inject
    public OfflineCacheRepository(IDbFactory dbFactory) {
        GcTracker.onCtor(this);
        _db = dbFactory.open();
    }

    public void put(OfflineCacheEntry offlineCacheEntry) {
        _db.beginTransaction();
        try {
            _db.execSQL(_columns.getInsertQuery(), toArgs(offlineCacheEntry));
            _db.setTransactionSuccessful();
        } finally {
            _db.endTransaction();
        }
    }

    public ArrayList<OfflineCacheEntry> getAll(String email) {
        // The email is bound as a parameter, so it is never spliced into the SQL text.
        Cursor cursor = _db.rawQuery(_columns.getSelectAllQuery("WHERE email = ?"), new String[]{email});
        return readAll(cursor);
    }

    public ArrayList<OfflineCacheEntry> getAll() {
        Cursor cursor = _db.rawQuery(_columns.getSelectAllQuery(), new String[]{});
        return readAll(cursor);
    }

    private ArrayList<OfflineCacheEntry> readAll(Cursor cursor) {
        try {
            ArrayList<OfflineCacheEntry> offlineCacheEntries = new ArrayList<OfflineCacheEntry>();

            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                OfflineCacheEntry offlineCacheEntry = read(cursor);
                offlineCacheEntries.add(offlineCacheEntry);
                cursor.moveToNext();
            }

            return offlineCacheEntries;
        } finally {
            // Closing in finally releases the cursor even if read throws part way through.
            cursor.close();
        }
    }

    public ArrayList<String> getUidsSortedByDate(String email, String path) {
        ArrayList<String> result = new ArrayList<String>();
        // SQL sorts ascending by default, so the uid of the oldest entry comes first.
        Cursor cursor = _db.rawQuery(
                _columns.getSelectAllQuery("WHERE email = ? AND path = ? ORDER BY sentDate"),
                new String[]{email, path}
        );
        try {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                OfflineCacheEntry offlineCacheEntry = read(cursor);
                result.add(offlineCacheEntry.uid);
                cursor.moveToNext();
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Every value is passed as text; type and size become their decimal form, so a size of 2048
     * becomes "2048".
     */
    private Object[] toArgs(OfflineCacheEntry row) {
        return new String[]{
                row.email,
                row.uid,
                row.path,
                "" + row.type,
                "" + row.size,
                DbUtils.serializeToString(row.sentDate),
                row.contentId,
        };
    }

    private OfflineCacheEntry read(Cursor cursor) {
        OfflineCacheEntry row = new OfflineCacheEntry();
        // i advances after each read, so the field order below must follow the column order: id,
        // email, uid, path, type, size, sentDate, contentId.
        int i = 0;
        row.id = cursor.getInt(i++);
        row.email = cursor.getString(i++);
        row.uid = cursor.getString(i++);
        row.path = cursor.getString(i++);
        row.type = cursor.getInt(i++);
        row.size = cursor.getInt(i++);
        row.sentDate = DbUtils.deserializeDate(cursor.getLong(i++));
        row.contentId = cursor.getString(i++);
        return row;
    }

    public void remove(String uid) {
    }

    public void remove(ArrayList<OfflineCacheEntry> entries) {
        // Builds a comma-separated id list, so ids 3, 7 and 9 give "WHERE id IN (3,7,9)"; the ints
        // are written into the SQL text rather than bound.
        StringBuilder ids = new StringBuilder();
        for (OfflineCacheEntry entry : entries) {
            if (ids.length() != 0) {
                ids.append(",");
            }
            ids.append(entry.id);
        }
        String criterion = String.format("WHERE id IN (%s)", ids);
        _db.execSQL(_columns.getDeleteQuery(criterion));
    }

    public void removeByUids(ArrayList<String> uids) {
        // Adds one "?" per uid, so three uids give "WHERE uid IN (?,?,?)" and the uids are then
        // bound in list order.
        ArrayList<String> placeholders = new ArrayList<String>();
        for (int i = 0; i < uids.size(); i++) {
            placeholders.add("?");
        }
        String ids = StringUtils.join(placeholders, ",");
        String criterion = String.format("WHERE uid IN (%s)", ids);
        _db.execSQL(_columns.getDeleteQuery(criterion), uids.toArray(new String[uids.size()]));
    }

}
