/*
 * Adds messageTextSize, lockingEnabled and lockPassword to preferences. The text size default
 * comes from a new Preferences object, locking defaults to false, and the password column has no
 * default.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo38 {
	private SqlDatabase database;

	public MigrationTo38(SqlDatabase database) {
		this.database = database;
	}

	private void addMessageTextSizeAndLock() {
		Preferences row = new Preferences();

		TableBuilder ddl = new TableBuilder("preferences");

		ddl.addIntegerWithDefault("messageTextSize", row.messageTextSize);
		ddl.addBooleanWithDefault("lockingEnabled", false);
		ddl.addText("lockPassword");

		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	public void migrate() {
		addMessageTextSizeAndLock();
	}
}
