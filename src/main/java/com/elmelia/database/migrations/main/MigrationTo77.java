/*
 * Adds a highlightUnread flag and a bits column to preferences, both valued from a default
 * Preferences object, and executes the builder's alter statements one by one.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo77 {
	private SqlDatabase database;

	public MigrationTo77(SqlDatabase database) {
		this.database = database;
	}

	private void alterPreferences() {
		Preferences d = new Preferences();
		TableBuilder b = new TableBuilder("preferences");

		b.addBoolean("highlightUnread", d.highlightUnread);
		// bits goes through the builder's addBits method instead of addInt.
		b.addBits("bits", d.bits);

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	public void migrate() {
		alterPreferences();
	}
}
