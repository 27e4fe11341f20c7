/*
 * SQLite helpers for single-integer queries, nullable date and integer conversion, and building
 * argument arrays. Dates are stored as epoch milliseconds.
 */
package com.elmelia.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbUtils {
    public static final String DbName = "database_v15.db";

    public static int getSingleInt(SQLiteDatabase db, String sql) {
        return getSingleInt(db, sql, new String[0]);
    }

    /**
     * Reads column 0 of the first row, so the query must return at least one row; for a possibly
     * empty result use the overload that takes a default.
     */
    public static int getSingleInt(SQLiteDatabase db, String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }


    public static int getSingleInt(SQLiteDatabase db, String sql, String[] args, int defaultValue) {
        Cursor c = db.rawQuery(sql, args);
        try {
            // An empty result returns defaultValue without reading any column.
            boolean hasValue = c.moveToFirst();
            if (!hasValue) {
                return defaultValue;
            }
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /**
     * A null date maps to null, so a NULL column round-trips through deserializeDate.
     */
    public static Long serialize(Date date) {
        if (date == null) {
            return null;
        }

        return date.getTime();
    }

    public static String serializeToString(Date date) {
        if (date == null) {
            return null;
        }

        return String.valueOf(date.getTime());
    }

    public static Date deserializeDate(Long json) {
        if (json == null) {
            return null;
        }

        return new Date(json);
    }

    public static boolean isNull(Cursor c, int i) {
        return c.isNull(i);
    }

    /**
     * nullValue lets callers tell SQL NULL apart, since getInt alone returns a plain int.
     */
    public static int readInt(Cursor c, int i, int nullValue) {
        if (isNull(c, i)) {
            return nullValue;
        }

        return c.getInt(i);
    }

    public static Integer readInteger(Cursor c, int i) {
        if (isNull(c, i)) {
            return null;
        }

        return c.getInt(i);
    }

    /**
     * Concatenates in order: [a, b] and [c] give [a, b, c].
     */
    public static Object[] combineArgs(Object[] args1, Object[] args2) {
        Object[] combined = new Object[args1.length + args2.length];
        int i = 0;
        for (Object arg : args1) {
            combined[i++] = arg;
        }

        for (Object arg : args2) {
            combined[i++] = arg;
        }

        return combined;
    }

    /**
     * Appends the uid as the last argument, to match a query whose final placeholder is the id;
     * ["x"] with uid 7 gives ["x", "7"].
     */
    public static Object[] toArgsWithId(int uid, String[] args) {
        List<String> argList = new ArrayList<String>();
        for (String arg : args) {
            argList.add(arg);
        }

        argList.add(String.valueOf(uid));

        return argList.toArray();
    }

    public static int getInt(Cursor c, String column) {
        // The column is read as a long and narrowed to int.
        int index = c.getColumnIndex(column);
        return (int) c.getLong(index);
    }

    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return cursor.getString(index);
    }
}
