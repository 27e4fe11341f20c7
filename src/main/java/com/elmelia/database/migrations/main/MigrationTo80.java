package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

/**
 * Step to schema 80: adds preferences.showSentHavingReports, defaulted from a new Preferences
 * instance.
 */
public class MigrationTo80 {
	private SqlDatabase database;

	public MigrationTo80(SqlDatabase database) {
		this.database = database;
	}

	private void alterPreferences() {
		Preferences d = new Preferences();
		TableBuilder b = new TableBuilder("preferences");

		b.addBoolean("showSentHavingReports", d.showSentHavingReports);

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	public void migrate() {
		alterPreferences();
	}
}
