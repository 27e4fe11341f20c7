package com.elmelia.database;

import android.database.Cursor;

/**
 * Reads the columns of one cursor row in order, like CursorReader.
 */
public class ColumnReader extends CursorReader {

	public ColumnReader(Cursor aCursor) {
		super(aCursor);
	}

	public String nextString() {
		return readString();
	}

}
