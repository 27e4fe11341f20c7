/*
 * Adds an LED colour column and a sound URI column to preferences. ALTER TABLE ADD throws if a
 * column already exists, so this runs once per database.
 */
package com.elmelia.database;

import android.database.sqlite.SQLiteDatabase;

public class MigrationTo21 {
	private SQLiteDatabase _db;

	public MigrationTo21(SQLiteDatabase db) {
		_db = db;
	}

	public void migrate() {
		update_preferences();
	}

	private void update_preferences() {
		String[] sql = { "ALTER TABLE preferences ADD ledColor INTEGER", "ALTER TABLE preferences ADD soundUri TEXT" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}
}
