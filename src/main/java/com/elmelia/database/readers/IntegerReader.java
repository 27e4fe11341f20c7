/*
 * Reads the first column of the current row as a boxed int.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

public class IntegerReader implements CursorReader<Integer> {

	@Override
	public Integer read( Cursor cursor ) {
		return cursor.getInt( 0 );
	}

}
