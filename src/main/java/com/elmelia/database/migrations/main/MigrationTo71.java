/*
 * Adds one migrateEwsIds flag column to accountPreferences, with its value taken from a newly
 * constructed AccountPreferences, and executes the builder's alter statements in order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.AccountPreferences;

public class MigrationTo71 {
	private SqlDatabase database;

	public MigrationTo71(SqlDatabase database) {
		this.database = database;
	}

	private void alterAccountPreferences() {
		// The default object is built only to read that one field.
		AccountPreferences d = new AccountPreferences();
		TableBuilder b = new TableBuilder("accountPreferences");
		b.addBoolean("migrateEwsIds", d.migrateEwsIds);

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	public void migrate() {
		alterAccountPreferences();
	}
}
