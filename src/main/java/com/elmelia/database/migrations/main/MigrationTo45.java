/*
 * Adds afterDeleteGoto to preferences, with the default taken from a new Preferences object. The
 * column comes from TableBuilder.addColumnWithDefault, which receives the value itself instead of
 * going through a type-specific method.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo45 {
	private SqlDatabase database;

	public MigrationTo45(SqlDatabase database) {
		this.database = database;
	}

	private void addAfterDeleteGoto() {
		Preferences row = new Preferences();

		TableBuilder ddl = new TableBuilder("preferences");

		ddl.addColumnWithDefault("afterDeleteGoto", row.afterDeleteGoto);

		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	public void migrate() {
		addAfterDeleteGoto();
	}
}
