/*
 * Creates the offlineCache, offlineCommands and offlineFolders tables, each with an email column
 * per row, then adds columns to accountPreferences and preferences. accountPreferences comes from
 * migration 24, so that migration must have run first. Most new columns, including
 * checkMailInterval and cacheMaxSize, are TEXT. Through SQLite's column affinity, numbers written
 * to them are stored as strings and must be parsed when read.
 */
package com.elmelia.database;

import android.database.sqlite.SQLiteDatabase;

public class MigrationTo25 {
	private SQLiteDatabase _db;

	public MigrationTo25(SQLiteDatabase db) {
		_db = db;
	}

	public void migrate() {
		create_offline_cache();
		create_offline_commands();
		create_offline_folders();
		update_account_preferences();
		update_main_preferences();
	}

	private void create_offline_cache() {
		String[] sql = { "CREATE TABLE offlineCache(id INTEGER PRIMARY KEY, email TEXT, uid TEXT, path TEXT, type TEXT, size TEXT, sentDate INTEGER, contentId TEXT)" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}

	private void create_offline_commands() {
		String[] sql = { "CREATE TABLE offlineCommands(id INTEGER PRIMARY KEY, email TEXT, uid TEXT, action INTEGER)" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}

	private void create_offline_folders() {
		// canHoldFolders, canHoldMessages and hasFolders are TEXT, so flag values written here are
		// stored as strings rather than numbers.
		String[] sql = { "CREATE TABLE offlineFolders(id INTEGER PRIMARY KEY, email TEXT, path TEXT, canHoldFolders TEXT, canHoldMessages TEXT, hasFolders TEXT)" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}

	private void update_account_preferences() {
		String[] sql = { "ALTER TABLE accountPreferences ADD autoCc TEXT", "ALTER TABLE accountPreferences ADD autoBcc TEXT",
				"ALTER TABLE accountPreferences ADD checkMailInterval TEXT" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}
	
	private void update_main_preferences() {
		String[] sql = { "ALTER TABLE preferences ADD cacheOnSdcard TEXT", "ALTER TABLE preferences ADD cacheMaxSize TEXT" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}

}
