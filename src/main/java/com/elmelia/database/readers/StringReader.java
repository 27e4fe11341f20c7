/*
 * Reads the first column of the current row as a String.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

public class StringReader implements CursorReader<String> {

	@Override
	public String read( Cursor cursor ) {
		return cursor.getString( 0 );
	}

}
