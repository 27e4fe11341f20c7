/*
 * Reads the first column as a long and converts it to a Date through DbUtils.toDate.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;

import java.util.Date;

public class DateReader implements CursorReader<Date> {

	@Override
	public Date read( Cursor cursor ) {
		long time = cursor.getLong( 0 );
		return DbUtils.toDate( time );
	}

}
