/*
 * Helpers over a SqlDatabase and Android Cursor: queries that read the first column of the first
 * row as an int, null-aware Cursor getters that fall back to a caller default, and codecs that
 * store lists and dates in single columns. String lists round-trip as comma-joined Base64 items
 * with "@null" marking a null item (encodeBase64Array or joinArray write them, splitBase64 reads
 * them), integer lists as plain comma lists, and dates as epoch milliseconds. The static
 * databaseType must match the connected engine before getLastInsertId runs, because it picks the
 * SQL for the last generated key.
 */
package com.jalnetor.commons.utils;

import android.database.Cursor;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.UnexpectedException;
import com.elmelia.database.IndexedDateReader;
import com.elmelia.database.SqlDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbUtils {
	/**
	 * Shared and mutable, and read on each getLastInsertId call; a null value sends that method to
	 * its exception branch.
	 */
	public static DatabaseType databaseType = DatabaseType.SQLite;

	private static List<Integer> parseIntList(String[] parts) {
		List<Integer> result = AppUtils.newArrayList();
		for (String part : parts) {
			// A part that is not a plain decimal int makes Integer.parseInt throw
			// NumberFormatException, so one bad part fails the whole list.
			int i = Integer.parseInt(part);
			result.add(i);
		}

		return result;
	}

	public static String[] splitBase64(String s) {
		if (s == null) {
			// Null input gives an empty array rather than null, so callers can iterate without a
			// check.
			return new String[] {};
		}

		String[] arr = StringUtils.split(s, ",");
		for (int i = 0; i < arr.length; i++) {
			// Items are decoded in place in the array from the split, and the "@null" marker
			// written by the encoders becomes a real null.
			if (AppUtils.equal(arr[i], "@null")) {
				arr[i] = null;
			} else {
				arr[i] = Base64Utils.decode(arr[i]);
			}
		}

		return arr;
	}

	public static ArrayList<String> splitToList(String str) {
		String[] arr = splitBase64(str);
		return ArrayUtils.toArrayList(arr);
	}

	public static Date toDate(long ticks) {
		// Zero ticks mean "no date" and give null, so the epoch instant itself reads back as null.
		if (ticks == 0) {
			return null;
		}

		return new Date(ticks);
	}

	public static Date toDateNullable(Long ticks) {
		if (ticks == null) {
			return null;
		}

		return new Date(ticks);
	}

	public static List<Integer> parseIntegerList(String str) {
		if (AppUtils.isEmptyString(str)) {
			return AppUtils.emptyList();
		}

		String[] parts = StringUtils.split(str, ",");
		return parseIntList(parts);
	}

	public static int getChangesCount(SqlDatabase db) {
		// SQLite's changes() counts the rows changed by the most recently completed INSERT, UPDATE
		// or DELETE on this connection, so call this right after that statement.
		String sql = "SELECT changes() AS c";
		return queryInt(db, sql);
	}

	public static int queryInt(SqlDatabase db, String sql) {
		return queryIntArgs(db, sql, new String[] {});
	}

	public static int queryIntArgs(SqlDatabase db, String sql, String[] args) {
		Cursor c = db.query(sql, args);
		try {
			// The moveToNext result is not checked, so the query must return at least one row. The
			// finally block closes the cursor whether the read succeeds or throws.
			c.moveToNext();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	public static int queryIntOrDefault(SqlDatabase db, String sql, String[] args, int defaultValue) {
		Cursor c = db.query(sql, args);
		try {
			// An empty result gives defaultValue instead of reading before the first row.
			if (!c.moveToNext()) {
				return defaultValue;
			}

			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	public static boolean isColumnNull(Cursor c, int index) {
		return c.isNull(index);
	}

	public static int getLastInsertId(SqlDatabase db) {
		int id;
		// The two engines expose the last generated key through different SQL, so databaseType
		// picks the query. Both queries go through queryInt, which needs one row back.
		if (databaseType == DatabaseType.SQLite) {
			String sqlQueryForGettingLastInsertId = "SELECT last_insert_rowid() AS id";
			id = queryInt(db, sqlQueryForGettingLastInsertId);
		} else if (databaseType == DatabaseType.MSSQL) {
			String sqlQueryForGettingLastInsertId = "SELECT @@IDENTITY AS id";
			id = queryInt(db, sqlQueryForGettingLastInsertId);
		} else {
			throw new UnexpectedException(databaseType);
		}

		// An id of 0 or -1 is not returned; it raises a RuntimeException.
		if (id == 0 || id == -1) {
			throw new RuntimeException();
		}

		return id;
	}

	public static Date getDate(Cursor c, int columnIndex, Date defaultValue) {
		if (c.isNull(columnIndex)) {
			return defaultValue;
		}

		// Cursors that implement IndexedDateReader convert the date themselves. Any other cursor
		// must hold epoch milliseconds in a long column.
		if (c instanceof IndexedDateReader) {
			return ((IndexedDateReader) c).getDate(columnIndex);
		}

		return new Date(c.getLong(columnIndex));
	}

	public static double getDouble(Cursor c, int columnIndex, double defaultValue) {
		// Each typed getter follows the same rule: an SQL NULL gives the caller's default, never
		// whatever the raw Cursor getter would return for NULL.
		if (c.isNull(columnIndex)) {
			return defaultValue;
		}

		return c.getDouble(columnIndex);
	}

	public static float getFloat(Cursor c, int columnIndex, float defaultValue) {
		if (c.isNull(columnIndex)) {
			return defaultValue;
		}

		return c.getFloat(columnIndex);
	}

	public static int getInt(Cursor c, int columnIndex, int defaultValue) {
		if (c.isNull(columnIndex)) {
			return defaultValue;
		}

		return c.getInt(columnIndex);
	}

	public static Integer getIntegerOrNull(Cursor c, int columnIndex) {
		// Boxed result lets callers tell a NULL column (null) from a stored 0.
		if (isColumnNull(c, columnIndex)) {
			return null;
		}

		return c.getInt(columnIndex);
	}

	public static long getLong(Cursor c, int columnIndex, long defaultValue) {
		if (c.isNull(columnIndex)) {
			return defaultValue;
		}

		return c.getLong(columnIndex);
	}

	public static String getString(Cursor c, int columnIndex, String defaultValue) {
		if (c.isNull(columnIndex)) {
			return defaultValue;
		}

		return c.getString(columnIndex);
	}

	public static Long dateToLong(Date date) {
		if (date == null) {
			return null;
		}

		return date.getTime();
	}

	public static String joinBase64(List<String> list) {
		String[] arr = ArrayUtils.toStringArray(list);
		return encodeBase64Array(arr);
	}

	public static String encodeBase64Array(String[] arr) {
		// Null or empty input gives null, whereas joinArray gives "" for an empty array;
		// splitBase64 turns either back into an empty array.
		if (arr == null || arr.length == 0) {
			return null;
		}

		int len = arr.length;
		String[] e = new String[len];
		for (int i = 0; i < len; i++) {
			e[i] = Base64Utils.encode(arr[i]);
			// A null encoding result is written as "@null", so the item keeps its position and
			// splitBase64 restores it as null.
			if (e[i] == null) {
				e[i] = "@null";
			}
		}

		return StringUtils.join(e, ",");
	}

	public static String joinIntegers(List<Integer> ids) {
		// An empty list gives null. Otherwise each value is appended in list order through
		// appendSeparated with a comma separator.
		if (AppUtils.isEmptyList(ids)) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		for (Integer i : ids) {
			AppUtils.appendSeparated(sb, "" + i, ",");
		}

		return sb.toString();
	}

	public static String dateToString(Date date) {
		if (date == null) {
			return null;
		}

		long l = date.getTime();
		return "" + l;
	}

	/**
	 * Builds bind arguments with count appended last as a string, e.g. ({"a"}, 10) gives {"a",
	 * "10"}; args must not be null.
	 */
	public static Object[] appendArg(int count, String[] args) {
		ArrayList<Object> list = new ArrayList<Object>();
		for (String arg : args) {
			list.add(arg);
		}

		list.add("" + count);

		return list.toArray();
	}

	public static Boolean parseBooleanOrNull(String s) {
		if (s == null) {
			return null;
		}

		// Boolean.parseBoolean is true only for "true" in any letter case, so other text such as
		// "1" or "yes" gives false.
		return Boolean.parseBoolean(s);
	}

	public static Boolean parseBooleanOrDefault(String s, Boolean def) {
		if (s == null) {
			return def;
		}

		return Boolean.parseBoolean(s);
	}

	/**
	 * The reverse of splitBase64: each item Base64-encoded, null as "@null", joined with commas.
	 * A null array gives null.
	 */
	public static String joinArray(String[] items) {
		if (items == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			// A comma goes only before items after the first, so an empty array gives "" and ["a",
			// null] gives the encoding of "a" followed by ",@null".
			if (i > 0) {
				sb.append(',');
			}
			// The null check comes first, so Base64Utils.encode never receives a null item here.
			sb.append(items[i] == null ? "@null" : Base64Utils.encode(items[i]));
		}
		return sb.toString();
	}
}
