/*
 * Adds columns to three tables: a textMode integer defaulting to 2 on messages, subscription state
 * and a name on folderOptions, and two notification flags on preferences. Each step builds its
 * ALTER statements with TableBuilder and runs them in sequence.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo55 {
	private SqlDatabase db;

	public MigrationTo55(SqlDatabase db) {
		super();
		this.db = db;
	}

	private void setMessageTextMode() {
		TableBuilder tableBuilder = new TableBuilder("messages");
		tableBuilder.addIntegerWithDefault("textMode", 2);
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	private void addFolderOptionsSubscribed() {
		TableBuilder tableBuilder = new TableBuilder("folderOptions");
		tableBuilder.addBooleanWithDefault("isSubscribed", false);
		tableBuilder.addText("name");
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	private void addNotificationPreferences() {
		// The defaults are copied from a new Preferences object, so existing rows get its field
		// values.
		Preferences p = new Preferences();

		TableBuilder tableBuilder = new TableBuilder("preferences");
		tableBuilder.addBooleanWithDefault("separateNotifications", p.separateNotifications);
		tableBuilder.addBooleanWithDefault("notifyOnce", p.notifyOnce);
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	public void migrate() {
		setMessageTextMode();
		addFolderOptionsSubscribed();
		addNotificationPreferences();
	}
}
