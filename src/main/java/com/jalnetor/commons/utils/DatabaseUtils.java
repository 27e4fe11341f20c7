/*
 * Debug helpers that write content-provider rows, cursors, entities and the public fields of
 * objects to the log under the "SystemOut" tag, plus thin wrappers over HexFormat and AppUtils for
 * hex text, decoding and column names. dumpUri queries a Uri sorted by idColumn and hands each row
 * to dumpCursor through forEachRow, which owns and closes the cursor. Cursor and object dumps
 * share one layout: multiline prints a blank line, a "---" separator, then one "name: value" line
 * per column or field; single-line joins them as "name: value, " into one log entry.
 */
package com.jalnetor.commons.utils;

import android.content.ContentValues;
import android.content.Entity;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.HexFormat;

import app.reflect.FieldAccessor;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class DatabaseUtils {
	/**
	 * Public and mutable: this is the column dumpUri sorts by.
	 */
	public static String idColumn = "_id";

	public static void dumpEntity(Entity e) {
		ContentValues v = e.getEntityValues();

		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> i : v.valueSet()) {
			String s = String.format("%s: %s, ", i.getKey(), i.getValue());
			sb.append(s);
		}
		Track.me("SystemOut", "%s", sb.toString());
	}

	public static void dumpUri(Uri uri) throws Exception {
		String sortBy = ascending(idColumn);
		forEachRow(uri, sortBy, new CursorCallback() {
			@Override
			public void handle(Cursor arg) {
				dumpCursor(arg, true);
			}
		});
	}

	/**
	 * A null cursor handles no rows. The finally closes the cursor after the last row or when the
	 * callback throws, so a callback must not keep it; the exception still propagates.
	 */
	public static void forEachRow(Uri uri, String sortBy, CursorCallback handler) throws Exception {
		Cursor cur = AppUtils.getContentResolver2().query(uri, null, null, null, sortBy);
		if (cur != null) {
			try {
				// moveToFirst returns false on an empty result, so the callback never runs.
				for (boolean p = cur.moveToFirst(); p; p = cur.moveToNext()) {
					handler.handle(cur);
				}
			} finally {
				cur.close();
			}
		}
	}

	/**
	 * Splits the id into its high and low 32 bits, high first; e.g. 0x0000000100000002 gives
	 * intToHex(1) + " " + intToHex(2).
	 */
	public static String formatId(long id) {
		String s = intToHex((int) (id >> 32));
		String s2 = intToHex((int) (id));
		return s + " " + s2;
	}

	public static void dumpRow(Cursor cursor) {
		dumpCursor(cursor, false);
	}

	/**
	 * Prints only the row the cursor is on; the caller positions it.
	 */
	public static void dumpCursor(Cursor cursor, boolean multiline) {
		int n = cursor.getColumnCount();

		if (multiline) {
			Track.me("SystemOut", "");
			Track.me("SystemOut", "---");
			for (int i = 0; i < n; i++) {
				Track.me("SystemOut", "%s: %s", cursor.getColumnName(i), getCellText(cursor, i));
			}
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < n; i++) {
				String s = String.format("%s: %s, ", cursor.getColumnName(i), getCellText(cursor, i));
				sb.append(s);
			}
			Track.me("SystemOut", "%s", sb.toString());
		}
	}

	public static void dumpObject(Object o, boolean multiline) {
		// getFields lists only public fields, inherited ones included.
		Field[] fs = o.getClass().getFields();

		if (multiline) {
			Track.me("SystemOut", "");
			Track.me("SystemOut", "---");
			for (Field f : fs) {
				Track.me("SystemOut", "%s: %s", f.getName(), FieldAccessor.getFieldValue(o, f));
			}
		} else {
			StringBuilder sb = new StringBuilder();
			for (Field f : fs) {
				String s = String.format("%s: %s, ", f.getName(), FieldAccessor.getFieldValue(o, f));
				sb.append(s);
			}
			Track.me("SystemOut", "%s", sb.toString());
		}
	}

	public static void dumpRows(List<?> rows) {
		Track.me("SystemOut", "Rows:");
		dumpObjects(rows, false);
	}

	public static void dumpObjects(List<?> rows, boolean multiline) {
		for (Object i : rows) {
			dumpObject(i, multiline);
		}
	}

	/**
	 * A cell that getString cannot convert yields the exception's message as its text, so one
	 * column does not stop the dump.
	 */
	private static String getCellText(Cursor cursor, int i) {
		String s;
		try {
			s = cursor.getString(i);
		} catch (SQLiteException e) {
			s = e.getMessage();
		}
		return s;
	}

	public static String combineColumns(String counter, String id) {
		return AppUtils.concat(counter, id);
	}

	public static String ascending(String counter) {
		return String.format("%s ASC", counter);
	}

	/**
	 * Two uppercase hex digits per byte, with a space after every second byte; e.g. {0x01, 0x02,
	 * (byte) 0xFF} gives "0102 FF", and an empty array gives "".
	 */
	public static String toHexString(byte[] bs) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (byte b : bs) {
			if (i != 0 && i % 2 == 0) {
				sb.append(" ");
			}
			sb.append(String.format("%02X", b));
			i++;
		}
		return sb.toString();
	}

	public static String byteToHex(byte b) {
		return HexFormat.byteToHexUpper(b);
	}

	public static String intToHex(int n) {
		return HexFormat.intToHex(n);
	}

	public static String longToHex(long n) {
		return HexFormat.longToHex(n);
	}

	public static String readText(String charset, InputStream inputStream) throws IOException {
		return HexFormat.hexDumpStream(charset, inputStream);
	}

	public static String decodeBytes(String charset, byte[] bytes) throws UnsupportedEncodingException {
		return HexFormat.decodeBytes(charset, bytes);
	}

	public static String quoteName(String s, String table) {
		return AppUtils.dropSuffix(s, table);
	}
}
