/*
 * Keeps a per-account set of uid strings in a named SQLite table with accountId and uid columns.
 * Every statement filters by the account id fixed at construction, so several accounts share one
 * table without seeing each other's uids. The database is opened once in the constructor and
 * reused by all calls.
 */
package com.elmelia.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmelia.database.DbFactory;
import com.elmelia.dependency.Di;
import com.elmelia.utils.DbUtils;

import java.util.ArrayList;

public class DbUidsHashSet implements IUidsHashSet {
	private SQLiteDatabase _db;
	private String _table;
	private int _accountId;

	public DbUidsHashSet(String table, int accountId) {
		_table = table;
		_accountId = accountId;
		
		openDb();
	}

	/**
	 * Resolves the account id from the email through the accounts service before delegating.
	 */
	public DbUidsHashSet(String table, String email) {
		this(table, Di.getAccounts().getByEmail(email).id);
	}

	/**
	 * Deleting first keeps at most one row per uid for the account, so adding the same uid twice
	 * leaves a single entry.
	 */
	public void add(String id) {
		remove(id);
		_db.execSQL("INSERT INTO " + _table + "(accountId, uid) VALUES(?,?)", new String[] { _accountId+"", id });
	}

	public void remove(String id) {
		_db.execSQL("DELETE FROM " + _table + " WHERE accountId=? AND uid=?", 
				new String[] { _accountId + "", id });
	}

	public void clear() {
		_db.execSQL("DELETE FROM " + _table + " WHERE accountId=?", 
				new String[] { _accountId + "" });
	}

	/**
	 * Any nonzero row count means the uid is present.
	 */
	public boolean contains(String id) {
		int value = DbUtils.getSingleInt(
				_db, 
				"SELECT COUNT(*) FROM " + _table + " WHERE accountId=? AND uid=?", 
				new String[] { _accountId + "", id });
		return value != 0;
	}
	
	public ArrayList<String> getAll() {
		ArrayList<String> items = new ArrayList<String>();
		Cursor cursor = _db.rawQuery(
				"SELECT uid FROM " + _table + " WHERE accountId = ?", 
				new String[] { 
					_accountId + "" });
		// The cursor is closed in finally even if reading a row throws.
		try {			
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String uid = cursor.getString(0);
				items.add(uid);
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	private void openDb() {
		_db = DbFactory.openDb();
	}
}
