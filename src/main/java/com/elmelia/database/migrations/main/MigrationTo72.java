/*
 * Adds two flag columns, migrateAttachmentsEwsIds and tooManyContacts, to accountPreferences, each
 * valued from the matching field of a fresh AccountPreferences, by running the builder's alter
 * statements one after another.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.AccountPreferences;

public class MigrationTo72 {
	private SqlDatabase database;

	public MigrationTo72(SqlDatabase database) {
		this.database = database;
	}

	private void alterAccountPreferences() {
		AccountPreferences d = new AccountPreferences();
		TableBuilder b = new TableBuilder("accountPreferences");
		b.addBoolean("migrateAttachmentsEwsIds", d.migrateAttachmentsEwsIds);
		b.addBoolean("tooManyContacts", d.tooManyContacts);

		// Both columns go through one builder, so this loop executes their statements together.
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	public void migrate() {
		alterAccountPreferences();
	}
}
