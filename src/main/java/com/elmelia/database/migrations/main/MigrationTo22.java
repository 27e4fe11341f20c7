/*
 * Gives rules the same ledColor and soundUri columns that preferences received one version
 * earlier. It also creates flaggedMsgs, which records message uids per accountId.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo22 {

	private SqlDatabase database;

	public MigrationTo22(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		String[] sqls = new String[] {
		"ALTER TABLE rules ADD ledColor INTEGER",
				"ALTER TABLE rules ADD soundUri TEXT",

				"CREATE TABLE flaggedMsgs(id INTEGER PRIMARY KEY, accountId INT, uid TEXT)",
		};
		for (String sql : sqls) {
			database.execSQL(sql);
		}
	}

}
