/*
 * Adds LED colour and sound URI columns to the rules table, even though the method is named
 * update_preferences. It then creates flaggedMsgs, whose rows pair an account id with a message
 * uid.
 */
package com.elmelia.database;

import android.database.sqlite.SQLiteDatabase;

public class MigrationTo22 {
	private SQLiteDatabase _db;

	public MigrationTo22(SQLiteDatabase db) {
		_db = db;
	}

	public void migrate() {
		update_preferences();
		create_flagged_msgs();
	}

	private void update_preferences() {
		String[] sql = { "ALTER TABLE rules ADD ledColor INTEGER", "ALTER TABLE rules ADD soundUri TEXT" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}

	private void create_flagged_msgs() {
		String[] sql = { "CREATE TABLE flaggedMsgs(id INTEGER PRIMARY KEY, accountId INT, uid TEXT)" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}
	
}
