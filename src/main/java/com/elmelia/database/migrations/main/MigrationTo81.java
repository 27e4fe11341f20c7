package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

/**
 * Step to schema 81: adds showSentInConversations and isSPenDevice to preferences, defaulted from
 * a new Preferences.
 */
public class MigrationTo81 {
	private SqlDatabase database;

	public MigrationTo81(SqlDatabase database) {
		this.database = database;
	}

	private void alterPreferences() {
		Preferences d = new Preferences();
		TableBuilder b = new TableBuilder("preferences");

		b.addBoolean("showSentInConversations", d.showSentInConversations);
		b.addBoolean("isSPenDevice", d.isSPenDevice);

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	public void migrate() {
		alterPreferences();
	}
}
