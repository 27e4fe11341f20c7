/*
 * Adds acceptedEulaVersion to preferences with a default of 0, so every existing row starts at 0.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo41 {
	private SqlDatabase database;

	public MigrationTo41(SqlDatabase database) {
		this.database = database;
	}

	private void addAcceptedEulaVersion() {
		TableBuilder ddl = new TableBuilder("preferences");

		ddl.addIntegerWithDefault("acceptedEulaVersion", 0);

		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	public void migrate() {
		addAcceptedEulaVersion();
	}
}
