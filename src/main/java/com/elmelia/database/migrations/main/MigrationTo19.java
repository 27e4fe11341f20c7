/*
 * Resets sessionId to 0 on every row of newMailsRegistry.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo19 {

	private SqlDatabase database;

	public MigrationTo19(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		String sql = "UPDATE newMailsRegistry SET sessionId=0";

		database.execSQL(sql, new String[] {});
	}

}
