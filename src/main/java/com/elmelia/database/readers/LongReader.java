/*
 * Reads the first column of the current row as a boxed long.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

public class LongReader implements CursorReader<Long> {

	@Override
	public Long read( Cursor cursor ) {
		return cursor.getLong( 0 );
	}

}
