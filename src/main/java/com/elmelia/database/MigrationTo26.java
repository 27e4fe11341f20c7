/*
 * Creates addressGroups and adds three boolean switches to preferences. It also adds a display
 * name, a nickname and an integer connectionMode to accountPreferences, then creates batchUids
 * with two indexes. migrate() runs the steps in the order shown. A failing statement throws and
 * leaves the later ones unrun.
 */
package com.elmelia.database;

import android.database.sqlite.SQLiteDatabase;

public class MigrationTo26 {
	private SQLiteDatabase _db;

	public MigrationTo26(SQLiteDatabase db) {
		_db = db;
	}

	public void migrate() {
		create_address_groups();
		alter_preferences();
		alter_account_preferences();
		create_batch_uids();
	}
	
	private void create_batch_uids() {
		// The array runs in order, so the table exists before its indexes are built. Index1 serves
		// lookups by account and uid, and Index2 serves lookups by account and message number.
		// Both indexes lead with email, so queries filtered on email alone can use either.
		String[] sql = { 
				"CREATE TABLE batchUids(id INTEGER PRIMARY KEY, email TEXT, uid TEXT, msgno INTEGER)" ,
				"CREATE INDEX batchUids_Index1 ON batchUids(email, uid)",
				"CREATE INDEX batchUids_Index2 ON batchUids(email, msgno)"
		};

		for (String s : sql) {
			_db.execSQL(s);
		}
	}

	private void create_address_groups() {
		String[] sql = { "CREATE TABLE addressGroups(id INTEGER PRIMARY KEY, name TEXT, emails TEXT)" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}
	
	private void alter_preferences() {
		String[] sql = { "ALTER TABLE preferences ADD autoSaveDrafts BOOLEAN",
						"ALTER TABLE preferences ADD autoShowCcBcc BOOLEAN",
						"ALTER TABLE preferences ADD autoShowWebImages BOOLEAN"};

		for (String s : sql) {
			_db.execSQL(s);
		}
	}
	
	private void alter_account_preferences() {
		String[] sql = { "ALTER TABLE accountPreferences ADD emailPersonal TEXT",
						"ALTER TABLE accountPreferences ADD accountNickname TEXT",
						"ALTER TABLE accountPreferences ADD connectionMode INTEGER"};

		for (String s : sql) {
			_db.execSQL(s);
		}
	}
}
