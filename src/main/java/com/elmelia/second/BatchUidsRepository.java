/*
 * Keeps each account's POP3 uid list in the SQLite table batchUids as rows of email, uid and
 * 1-based message number. setUids rewrites all rows for an email in one transaction, and the two
 * queries look up uids by a set of numbers or a number by uid.
 */
package com.elmelia.second;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.inject.Inject;
import com.elmelia.database.DbColumns;
import com.elmelia.database.IDbFactory;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.utils.StringUtils;

import java.util.HashMap;

public class BatchUidsRepository {

	private static final DbColumns _columns = new DbColumns("batchUids", "email, uid, msgno");

	private SQLiteDatabase _db;

	@Inject
	public BatchUidsRepository(IDbFactory dbFactory) {
		GcTracker.onCtor(this);
		_db = dbFactory.open();
	}

	public void setUids(String email, String[] uids) {
		Track.it(" ************************* setUids =>", "Dev");
		try {
			// Numbers follow array order and start at 1: the first uid gets 1, the second gets 2.
			int msgno = 1;
			_db.beginTransaction();
			// The delete and the inserts share one transaction; if anything throws before
			// setTransactionSuccessful, endTransaction rolls back and the old rows stay.
			_db.execSQL(_columns.getDeleteQuery("WHERE email = ?"), new String[]{email});

			Track.it(" ************************* setUids, insert", "Dev");

			SQLiteStatement sql = _db.compileStatement(_columns.getInsertQuery());
			try {
				for (String uid : uids) {
					sql.bindString(1, email);
					sql.bindString(2, uid);
					// The number is bound as text; read gets it back with getInt.
					sql.bindString(3, "" + msgno++);
					sql.execute();
				}
			} finally {
				sql.close();
			}
			_db.setTransactionSuccessful();
		} finally {
			_db.endTransaction();
			Track.it(" ************************* setUids <=", "Dev");
		}
	}

	public HashMap<Integer, String> getUidsByMsgNo(String email, int[] msgnos) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		// Formats the int array straight into an IN list, for example {25, 24} gives msgno IN (25,
		// 24); only the email is a bound parameter.
		String inList = StringUtils.join(msgnos, ", ");
		String rawQuery = String.format("WHERE email = ? AND msgno IN (%s)", inList);
		Cursor cursor = _db.rawQuery(_columns.getSelectAllQuery(rawQuery), new String[]{email});
		try {
			while (cursor.moveToNext()) {
				Row row = read(cursor);
				// Numbers with no row are left out of the map.
				map.put(row.msgno, row.uid);
			}
		} finally {
			cursor.close();
		}
		return map;
	}

	public int getMsgNoByUid(String email, String uid) {
		Cursor cursor = _db.rawQuery(_columns.getSelectAllQuery("WHERE email = ? AND uid = ?"), new String[]{email, uid});
		try {
			if (!cursor.moveToNext()) {
				// Returns -1 when the uid is not stored; if several rows match, only the first is
				// used.
				return -1;
			}

			Row row = read(cursor);
			return row.msgno;
		} finally {
			cursor.close();
		}
	}

	private Row read(Cursor c) {
		// Assumes the select returns id, email, uid, msgno in that order.
		int col = 0;
		Row i = new Row();
		i.id = c.getInt(col++);
		i.email = c.getString(col++);
		i.uid = c.getString(col++);
		i.msgno = c.getInt(col++);
		return i;
	}


	static class Row {
		public int id = -1;
		public String email;
		public String uid;
		public int msgno;
	}

}
