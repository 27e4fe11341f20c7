/*
 * Reads the first column as an Integer. It returns null when the column is SQL NULL, rather than
 * whatever getInt would give.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

public class NullableIntegerReader implements CursorReader<Integer> {

	NullableIntegerReader() {
	}

	@Override
	public Integer read( Cursor cursor ) {
		if ( cursor.isNull( 0 ) ) {
			return null;
		}
		return cursor.getInt( 0 );
	}

}
