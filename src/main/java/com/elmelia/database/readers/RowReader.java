package com.elmelia.database.readers;

import android.database.Cursor;

/**
 * Turns the current cursor row into one value; callers position the cursor.
 */
public interface RowReader<T> {

	T read( Cursor cursor );

}
