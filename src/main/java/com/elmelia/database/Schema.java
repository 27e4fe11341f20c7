/*
 * Reads a table's column names from a single-row query and keeps them in query order, both with
 * and without the id column. Code that copies rows column by column uses these lists.
 */
package com.elmelia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class Schema {
	String[] _columns;
	String[] _columnsWithoutId;

	String _tableName;

	HashMap<String, Integer> _columnNameToIndex = new HashMap<String, Integer>();

	public Schema(Cursor cursor) {
		int numColumns = cursor.getColumnCount();

		_columns = new String[numColumns];
		// This array has one slot fewer than the column count, so the table needs exactly one
		// column named id in any letter case. With none, the last write overruns the array. With
		// two, a slot stays null.
		_columnsWithoutId = new String[numColumns - 1];

		int j = 0;

		for (int i = 0; i < numColumns; ++i) {
			String columnName = cursor.getColumnName(i);
			_columnNameToIndex.put(columnName, i);
			_columns[i] = columnName;

			if (!columnName.equalsIgnoreCase("id")) {
				_columnsWithoutId[j] = cursor.getColumnName(i);
				j++;
			}
		}
	}

	public String[] getColumnsWithtoutId() {
		return _columnsWithoutId;
	}

	public static Schema create(SQLiteDatabase db, String tableName) {
		// LIMIT 1 keeps the query small, and column names are still known when the table has no
		// rows.
		String sql = String.format("SELECT * FROM %s LIMIT 1", tableName);

		Cursor cursor = db.rawQuery(sql, new String[0]);

		try {
			Schema schema = new Schema(cursor);

			return schema;
		} finally {
			cursor.close();
		}
	}
}
