/*
 * Database operations the data code needs: parameterized queries returning cursors, insert,
 * update, raw SQL, transaction control and close.
 */
package com.elmelia.database;

import android.content.ContentValues;
import android.database.Cursor;

public interface SqlDatabase {

    void update(String aTable, ContentValues aArgs, String aWhere, String[] aArgs2);

    Cursor query(String aQuery, String[] aArgs);

    /**
     * A query without arguments.
     */
    default Cursor query(String aQuery) {
        // Passes an empty argument array, not null, to the two-argument query.
        return query(aQuery, new String[0]);
    }

    void beginTransaction();

    void insert(String aTable, String aNullColumnHack, ContentValues aValues);

    void close();

    void endTransaction();

    void execSQL(String aSql);

    void execSQL(String aSql, Object[] args);

    void setTransactionSuccessful();

}
