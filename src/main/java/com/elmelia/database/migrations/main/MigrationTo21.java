/*
 * Adds ledColor and soundUri columns to preferences. The statements run one at a time, in array
 * order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo21 {

	private SqlDatabase database;

	public MigrationTo21(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		String[] sqls = new String[] {
		"ALTER TABLE preferences ADD ledColor INTEGER",
				"ALTER TABLE preferences ADD soundUri TEXT",
		};
		for (String sql : sqls) {
			database.execSQL(sql);
		}
	}

}
