/*
 * Adds icon and stayAwake columns to preferences, then an icon column to rules.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo28 {

	private SqlDatabase database;

	public MigrationTo28(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		String[] sqls = new String[] {
		"ALTER TABLE preferences ADD icon BOOLEAN",
				"ALTER TABLE preferences ADD stayAwake BOOLEAN",
		};
		for (String sql : sqls) {
			database.execSQL(sql);
		}

		addRulesIconColumn();
	}

	/**
	 * Gives rules the same icon flag that preferences received just before.
	 */
	private void addRulesIconColumn() {
		String[] sqls = new String[] {
		"ALTER TABLE rules ADD icon BOOLEAN",
		};
		for (String sql : sqls) {
			database.execSQL(sql);
		}

	}
}
