/*
 * Stores a set of uid strings for one account in a named table with accountId and uid columns.
 * Both constructors fix the table and the account id, then open the default database. Every
 * statement filters on accountId, so tables shared by several accounts keep each account's uids
 * apart.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.SqlDatabase;
import com.elmelia.dependency.ServiceLocator;

import java.util.ArrayList;

public class UidTable implements StringList {
	private SqlDatabase db;
	private String table;
	private int accountId;

	public UidTable(String table, String email) {
		this.table = table;
		// The account is looked up by email once, at construction; later changes to that account's
		// id are not seen.
		this.accountId = ServiceLocator.getMailboxModel().getAccountByEmail(email).id;
		openDb();
	}

	public UidTable(String table, int accountId) {
		this.table = table;
		this.accountId = accountId;
		openDb();
	}

	private void openDb() {
		db = DatabaseProvider.getDefaultDatabase();
	}

	@Override
	public void remove(String uid) {
		// The table name is concatenated into the SQL while the values are bound; accountId is
		// passed as text.
		db.execSQL("DELETE FROM " + table + " WHERE accountId=? AND uid=?", new String[] { "" + accountId, uid });
	}

	@Override
	public void add(String uid) {
		// Deleting first keeps at most one row per account and uid, so adding the same uid twice
		// leaves a single row.
		remove(uid);

		db.execSQL("INSERT INTO " + table + "(accountId, uid) VALUES(?,?)", new String[] { "" + accountId, uid });
	}

	@Override
	public ArrayList<String> toList() {
		ArrayList<String> query = new ArrayList<String>();

		Cursor cursor = db.query("SELECT uid FROM " + table + " WHERE accountId = ?", new String[] { "" + accountId });
		try {
			while (cursor.moveToNext()) {
				String uid = cursor.getString(0);
				query.add(uid);
			}
		} finally {
			// Closing in finally releases the cursor even when reading a row throws.
			cursor.close();
		}

		return query;
	}

	@Override
	public boolean contains(String uid) {
		String SQL = "SELECT COUNT(*) FROM " + table + " WHERE accountId=? AND uid=?";
		int count = DbUtils.queryIntArgs(db, SQL, new String[] { "" + accountId, uid });

		// Any positive count means present, so stray duplicate rows still read as true.
		return count != 0;
	}

	@Override
	public void clear() {
		db.execSQL("DELETE FROM " + table + " WHERE accountId=?", new String[] { "" + accountId });
	}
}
