/*
 * Reads the first column of the current row as a byte array.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

public class BlobReader implements CursorReader<byte[]> {

	@Override
	public byte[] read( Cursor cursor ) {
		return cursor.getBlob( 0 );
	}

}
