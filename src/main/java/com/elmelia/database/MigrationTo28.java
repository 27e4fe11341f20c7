/*
 * Adds a boolean icon column to both rules and preferences, plus stayAwake to preferences.
 * Preferences is altered first, and an error on either table throws and stops migrate().
 */
package com.elmelia.database;

import android.database.sqlite.SQLiteDatabase;

public class MigrationTo28 {
	private SQLiteDatabase _db;

	public MigrationTo28(SQLiteDatabase db) {
		_db = db;
	}

	public void migrate() {
		update_main_preferences();
		update_rules();
	}
	
	private void update_rules(){
		String[] sql = { "ALTER TABLE rules ADD icon BOOLEAN" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}
	
	private void update_main_preferences(){
		String[] sql = { "ALTER TABLE preferences ADD icon BOOLEAN", "ALTER TABLE preferences ADD stayAwake BOOLEAN" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}

}
