/*
 * Adds a disableCertsCheck boolean column to preferences, with its default taken from a new
 * Preferences object, so existing rows get that field's value.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo65 {
	private SqlDatabase db;

	public MigrationTo65(SqlDatabase db) {
		super();
		this.db = db;
	}

	private void addDisableCertsCheck() {
		Preferences p = new Preferences();

		TableBuilder tableBuilder = new TableBuilder("preferences");
		tableBuilder.addBooleanWithDefault("disableCertsCheck", p.disableCertsCheck);
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	public void migrate() {
		addDisableCertsCheck();
	}
}
