/*
 * Adds an accountId integer column to usedSettings, three display columns to preferences and a
 * spam flag to filters. Each helper builds one TableBuilder, takes column values from a newly
 * constructed model where the column has one, and executes the alter statements in order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.filter.MailFilter;
import com.elmelia.preferences.Preferences;

public class MigrationTo75 {
	private SqlDatabase database;

	public MigrationTo75(SqlDatabase database) {
		this.database = database;
	}

	private void alterFilters() {
		MailFilter d = new MailFilter();
		TableBuilder b = new TableBuilder("filters");
		b.addBoolean("spam", d.spam);
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void alterPreferences() {
		Preferences d = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		b.addBoolean("isMobileView", d.isMobileView);
		b.addBoolean("isColorBlindMode", d.isColorBlindMode);
		b.addInt("subjectColor", d.subjectColor);

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void alterUsedSettings() {
		TableBuilder b = new TableBuilder("usedSettings");
		// accountId is added through addInteger with no value, unlike the addInt columns, which
		// take one from a model.
		b.addInteger("accountId");
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	public void migrate() {
		alterUsedSettings();
		alterPreferences();
		alterFilters();
	}
}
