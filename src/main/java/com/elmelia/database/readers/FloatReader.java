package com.elmelia.database.readers;

import android.database.Cursor;

/**
 * Reads only column 0 of the current row as a float.
 */
public class FloatReader implements CursorReader<Float> {

	@Override
	public Float read( Cursor cursor ) {
		return cursor.getFloat( 0 );
	}

}
