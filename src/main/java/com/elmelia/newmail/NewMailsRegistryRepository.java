/*
 * Reads and writes new-mail state in the newMailsRegistry SQLite table, opened once from the
 * injected factory. Booleans are stored as the text "true" or "false", and versionId is kept in
 * the sessionId column. readRow relies on the select lists naming the columns in a fixed order.
 */
package com.elmelia.newmail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;
import com.elmelia.database.IDbFactory;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;

import java.util.ArrayList;

public class NewMailsRegistryRepository {
    protected SQLiteDatabase _db;

    @Inject
    public NewMailsRegistryRepository(IDbFactory dbFactory) {
        GcTracker.onCtor(this);

        _db = dbFactory.open();
    }

    /**
     * Changes only a row already present for the email; when none matches, the statement alters
     * nothing.
     */
    public void update(String email, NewMailsRegistryRepositoryRow row) {
        Track.it("[NewMailsRepository] update", "Db");

        // Concatenating with "" turns the booleans into "true" or "false", which matches
        // Boolean.parseBoolean on read and the text filter in getAccountsWithMails.
        _db.execSQL("UPDATE newMailsRegistry SET sessionId=?, hasNewMails=?, vibrated=? WHERE email=?",
                new String[]{
                        "" + row.versionId,
                        "" + row.hasNewMails,
                        "" + row.vibrated,
                        email,
                });
    }

    public NewMailsRegistryRepositoryRow get(String email) {
        Track.it("[NewMailsRepository] get", "Db");

        Cursor cursor = _db.rawQuery("SELECT " +
                "email, sessionId, hasNewMails, vibrated " +
                "FROM newMailsRegistry " +
                "WHERE email = ?",
                new String[]{
                        email
                });
        try {
            cursor.moveToFirst();
            // An empty result leaves the cursor after the last row, which marks a missing email
            // and returns null.
            if (cursor.isAfterLast()) {
                return null;
            }

            return readRow(cursor);
        } finally {
            // The cursor is closed on every path, including the early null return.
            cursor.close();
        }
    }

    public ArrayList<NewMailsRegistryRepositoryRow> getAll() {
        Track.it("[NewMailsRepository] getAll", "Db");

        ArrayList<NewMailsRegistryRepositoryRow> result = new ArrayList<NewMailsRegistryRepositoryRow>();

        Cursor cursor = _db.rawQuery("SELECT " +
                "email, sessionId, hasNewMails, vibrated " +
                "FROM newMailsRegistry",
                new String[]{

                });
        try {
            cursor.moveToFirst();
            // Walks all rows in cursor order; an empty table gives an empty list.
            while (!cursor.isAfterLast()) {
                NewMailsRegistryRepositoryRow row = readRow(cursor);
                result.add(row);

                cursor.moveToNext();
            }

            return result;
        } finally {
            cursor.close();
        }
    }

    public ArrayList<String> getAccountsWithMails() {
        Track.it("[NewMailsRepository] getAccountsWithMails", "Db");

        // Matches the stored text "true", so only rows written with hasNewMails true are returned.
        Cursor cursor = _db.rawQuery("SELECT email " +
                "FROM newMailsRegistry " +
                "WHERE hasNewMails = \'true\'",
                new String[]{
                });
        try {

            ArrayList<String> keys = new ArrayList<String>();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String key = cursor.getString(0);
                keys.add(key);
                cursor.moveToNext();
            }

            return keys;
        } finally {
            cursor.close();
        }
    }

    private NewMailsRegistryRepositoryRow readRow(Cursor cursor) {
        NewMailsRegistryRepositoryRow row = new NewMailsRegistryRepositoryRow();

        // The indexes follow the select order email, sessionId, hasNewMails, vibrated, so a change
        // on one side needs the same change on the other.
        int idx = 0;
        row.email = cursor.getString(idx++);
        row.versionId = cursor.getInt(idx++);
        // Any text other than "true" (ignoring case), including null, reads as false.
        row.hasNewMails = Boolean.parseBoolean(cursor.getString(idx++));
        row.vibrated = Boolean.parseBoolean(cursor.getString(idx++));

        return row;
    }
}
