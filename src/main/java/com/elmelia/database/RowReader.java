package com.elmelia.database;

import android.database.Cursor;

/**
 * Reads the columns of one cursor row in order, like CursorReader.
 */
public class RowReader extends CursorReader {

	public RowReader(Cursor aCursor) {
		super(aCursor);
	}

}
