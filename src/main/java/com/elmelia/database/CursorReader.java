/*
 * Reads a cursor row's columns in order: each read method takes the value at the current index and
 * then increments it, so calls must follow the query's column order. The index is not tied to the
 * cursor's position, so reset is needed before reading another row with the same reader.
 */
package com.elmelia.database;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.Date;

public class CursorReader {

    private Cursor cursor;
    /**
     * Next column to read; starts at 0 and only moves forward until reset.
     */
    private int index = 0;

    public CursorReader(Cursor aCursor) {
        cursor = aCursor;
    }

    public byte[] readBlob() {
        return cursor.getBlob(index++);
    }

    public boolean readBoolean(boolean defaultValue) {
        String s = cursor.getString(index++);
        return DbUtils.parseBooleanOrDefault(s, defaultValue);
    }

    public boolean readBool(boolean defaultValue) {
        return readBoolean(defaultValue);
    }

    public Date readDate() {
        return DbUtils.toDate(cursor.getLong(index++));
    }

    public Date readDateOr(Date defaultValue) {
        return DbUtils.getDate(cursor, index++, defaultValue);
    }

    public double readDouble() {
        return cursor.getDouble(index++);
    }

    public double readDoubleOr(double defaultValue) {
        return DbUtils.getDouble(cursor, index++, defaultValue);
    }

    public float readFloat() {
        return cursor.getFloat(index++);
    }

    public float readFloatOr(float defaultValue) {
        return DbUtils.getFloat(cursor, index++, defaultValue);
    }

    public Cursor getCursor() {
        return cursor;
    }

    public int readInt() {
        return cursor.getInt(index++);
    }

    public int readIntOr(int defaultValue) {
        return DbUtils.getInt(cursor, index++, defaultValue);
    }

    public Integer readNullableInt() {
        // The index is already advanced here, so the value is read from index - 1; for example, at
        // index 2 this checks column 2, sets index to 3 and reads column 2.
        if (cursor.isNull(index++)) {
            return null;
        }
        return cursor.getInt(index - 1);
    }

    public long readLong() {
        return cursor.getLong(index++);
    }

    public long readLongOr(long defaultValue) {
        return DbUtils.getLong(cursor, index++, defaultValue);
    }

    public String[] readStringArray() {
        String s = cursor.getString(index++);
        // A null or empty column gives null instead of an empty array.
        if (StringUtils.isNullOrEmpty(s))
            return null;
        return DbUtils.splitBase64(s);
    }

    public void reset() {
        index = 0;
    }

    /**
     * Moves past one column without reading it, keeping later reads aligned with the query's
     * columns.
     */
    public void skip() {
        index++;
    }

    public String readString() {
        return cursor.getString(index++);
    }

    public String readStringOr(String defaultValue) {
        return DbUtils.getString(cursor, index++, defaultValue);
    }

}
