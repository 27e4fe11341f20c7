/*
 * Adds three split view flags to preferences (splitInLandscape, splitInPortrait and
 * splitIsInitialized), each defaulted from the matching field of a new Preferences object so
 * existing rows take those values.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo62 {
	private SqlDatabase db;

	public MigrationTo62(SqlDatabase db) {
		super();
		this.db = db;
	}

	private void addSplitPreferences() {
		Preferences p = new Preferences();

		TableBuilder tableBuilder = new TableBuilder("preferences");
		tableBuilder.addBooleanWithDefault("splitInLandscape", p.splitInLandscape);
		tableBuilder.addBooleanWithDefault("splitInPortrait", p.splitInPortrait);
		tableBuilder.addBooleanWithDefault("splitIsInitialized", p.splitIsInitialized);
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	public void migrate() {
		addSplitPreferences();
	}
}
