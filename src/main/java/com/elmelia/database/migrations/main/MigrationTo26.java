/*
 * Creates the addressGroups table and adds three display options to preferences. It adds
 * emailPersonal, accountNickname and connectionMode to accountPreferences.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo26 {

	private SqlDatabase database;

	public MigrationTo26(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		String[] sqls = new String[] {
		"CREATE TABLE addressGroups(id INTEGER PRIMARY KEY, name TEXT, emails TEXT)",

				"ALTER TABLE preferences ADD autoSaveDrafts BOOLEAN",
				"ALTER TABLE preferences ADD autoShowCcBcc BOOLEAN",
				"ALTER TABLE preferences ADD autoShowWebImages BOOLEAN",

				"ALTER TABLE accountPreferences ADD emailPersonal TEXT",
				"ALTER TABLE accountPreferences ADD accountNickname TEXT",
				"ALTER TABLE accountPreferences ADD connectionMode INTEGER",

				"CREATE TABLE batchUids(id INTEGER PRIMARY KEY, email TEXT, uid TEXT, msgno INTEGER)",
				"CREATE INDEX batchUids_Index1 ON batchUids(email, uid)",
				"CREATE INDEX batchUids_Index2 ON batchUids(email, msgno)",
		};
		for (String sql : sqls) {
			database.execSQL(sql);
		}
	}

}
