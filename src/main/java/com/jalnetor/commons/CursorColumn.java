/*
 * Wraps one column of a cursor: the name is read once at construction, while each value getter
 * reads that column at the cursor's current row, so results follow the cursor's position.
 */
package com.jalnetor.commons;

import android.database.Cursor;

import com.jalnetor.pub.commons.utils.StringUtils;

public class CursorColumn {
	private String name;
	private Cursor cursor;
	private int index;

	public CursorColumn(Cursor cursor, int index) {
		this.cursor = cursor;
		this.index = index;
		this.name = cursor.getColumnName(index);
	}

	public long getLongValue() {
		return cursor.getLong(index);
	}

	public String getName() {
		return name;
	}

	public String getStringValue() {
		return cursor.getString(index);
	}

	public boolean nameEquals(String str) {
		return StringUtils.equals(name, str);
	}

}
