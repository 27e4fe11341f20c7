/*
 * Iterates a cursor's rows, turning each into a T with a RowReader; the cursor is kept one row
 * ahead, so hasNext only returns the result of the last move.
 */
package com.elmelia.database;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;

import java.util.Iterator;

public class CursorIterator<T> implements Iterator<T> {

    private Cursor cursor;
    private RowReader<T> reader;
    /**
     * Whether the cursor sits on a row that next has not yet returned; the cursor stays open after
     * the last row, and callers close it through close().
     */
    private boolean hasNextRow;

    public CursorIterator(Cursor aCursor, RowReader<T> aReader) {
        cursor = aCursor;
        reader = aReader;
        hasNextRow = aCursor.moveToNext();
    }

    public void close() {
        cursor.close();
    }

    @Override
    public boolean hasNext() {
        return hasNextRow;
    }

    @Override
    public T next() {
        // Reads the current row before moving, so the first call returns the row reached in the
        // constructor.
        T v = reader.read(cursor);
        hasNextRow = cursor.moveToNext();
        return v;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove");
    }
}
