/*
 * Adds isEulaAccepted to preferences, defaulting to false so every existing row starts as not
 * accepted.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo40 {
	private SqlDatabase database;

	public MigrationTo40(SqlDatabase database) {
		this.database = database;
	}

	private void addEulaAccepted() {
		TableBuilder ddl = new TableBuilder("preferences");

		ddl.addBooleanWithDefault("isEulaAccepted", false);

		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	public void migrate() {
		addEulaAccepted();
	}
}
