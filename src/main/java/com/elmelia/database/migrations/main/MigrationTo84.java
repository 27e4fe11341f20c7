/*
 * Adds hideZoomButtons and navigateUsingVolume flag columns to preferences, each valued from a
 * newly constructed Preferences, and executes the builder's alter statements in order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo84 {
	private SqlDatabase database;

	public MigrationTo84(SqlDatabase database) {
		this.database = database;
	}

	private void alterPreferences() {
		Preferences d = new Preferences();
		TableBuilder b = new TableBuilder("preferences");

		b.addBoolean("hideZoomButtons", d.hideZoomButtons);
		// Both flags share one builder, so this loop runs their statements together.
		b.addBoolean("navigateUsingVolume", d.navigateUsingVolume);

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	public void migrate() {
		alterPreferences();
	}
}
