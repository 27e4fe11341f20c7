/*
 * Creates the offlineCache, offlineCommands and offlineFolders tables. It adds autoCc, autoBcc and
 * checkMailInterval to accountPreferences, and cacheOnSdcard and cacheMaxSize to preferences.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo25 {

	private SqlDatabase database;

	public MigrationTo25(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		String[] sqls = new String[] {
		"CREATE TABLE offlineCache(id INTEGER PRIMARY KEY, email TEXT, uid TEXT, path TEXT, type TEXT, size TEXT, sentDate INTEGER, contentId TEXT)",
				"CREATE TABLE offlineCommands(id INTEGER PRIMARY KEY, email TEXT, uid TEXT, action INTEGER)",
				"CREATE TABLE offlineFolders(id INTEGER PRIMARY KEY, email TEXT, path TEXT, canHoldFolders TEXT, canHoldMessages TEXT, hasFolders TEXT)",

				"ALTER TABLE accountPreferences ADD autoCc TEXT",
				"ALTER TABLE accountPreferences ADD autoBcc TEXT",
				"ALTER TABLE accountPreferences ADD checkMailInterval TEXT",

				"ALTER TABLE preferences ADD cacheOnSdcard TEXT",
				"ALTER TABLE preferences ADD cacheMaxSize TEXT",
		};
		for (String sql : sqls) {
			database.execSQL(sql);
		}
	}

}
