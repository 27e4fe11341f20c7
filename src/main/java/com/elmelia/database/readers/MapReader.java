/*
 * Turns the cursor's current row into a map from column name to value. Every column, from 0 up to
 * getColumnCount, is read with the getter that matches the storage type the cursor reports for it.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.UnexpectedException;

import java.util.Map;

public class MapReader implements CursorReader<Map<String, Object>> {

	@Override
	public Map<String, Object> read( Cursor cursor ) {
		Map<String, Object> map = AndroidUtils.newHashMap();
		for ( int i = 0, n = cursor.getColumnCount(); i < n; i++ ) {
			int type = cursor.getType( i );
			Object value = null;
			// Picks the getter by the column's storage type; integers are read with getLong.
			if ( type == Cursor.FIELD_TYPE_BLOB ) {
				value = cursor.getBlob( i );
			}
			else if ( type == Cursor.FIELD_TYPE_FLOAT ) {
				value = cursor.getFloat( i );
			}
			else if ( type == Cursor.FIELD_TYPE_INTEGER ) {
				value = cursor.getLong( i );
			}
			else if ( type == Cursor.FIELD_TYPE_NULL ) {
				// A NULL column is still put into the map under its name, with null as its value.
				value = null;
			}
			else if ( type == Cursor.FIELD_TYPE_STRING ) {
				value = cursor.getString( i );
			}
			else {
				// Any type code other than the five handled above stops the whole read with
				// UnexpectedException.
				throw new UnexpectedException( type );
			}
			// If two columns share a name, the later column's value replaces the earlier one.
			map.put( cursor.getColumnName( i ), value );
		}
		return map;
	}

}
