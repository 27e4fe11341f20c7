/*
 * Adds a single showTextInNotification boolean to preferences, with its default taken from a new
 * Preferences object so existing rows get that field's value.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo56 {
	private SqlDatabase db;

	public MigrationTo56(SqlDatabase db) {
		super();
		this.db = db;
	}

	private void addNotificationTextPreference() {
		Preferences p = new Preferences();

		TableBuilder tableBuilder = new TableBuilder("preferences");
		tableBuilder.addBooleanWithDefault("showTextInNotification", p.showTextInNotification);
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	public void migrate() {
		addNotificationTextPreference();
	}
}
