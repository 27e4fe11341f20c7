/*
 * Reads the first column as text and hands it to DbUtils.parseBooleanOrDefault along with the
 * default. The default is null unless the one-argument constructor supplies one.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;

public class BooleanReader implements CursorReader<Boolean> {

	private Boolean defaultValue = null;

	public BooleanReader( Boolean defaultValue ) {
		this.defaultValue = defaultValue;
	}

	public BooleanReader() {
	}

	@Override
	public Boolean read( Cursor cursor ) {
		return DbUtils.parseBooleanOrDefault( cursor.getString( 0 ), defaultValue );
	}

}
