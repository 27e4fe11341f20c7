/*
 * Extends preferences with save, spelling, confirm-send and zip columns, and extends
 * accountPreferences with content-retention and preload limits. Every default is copied from a new
 * Preferences or AccountPreferences object, so existing rows match the model defaults.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;

public class MigrationTo36 {
	private SqlDatabase database;

	public MigrationTo36(SqlDatabase database) {
		this.database = database;
	}

	/**
	 * Only confirmSend gets a default; the text and date columns are added without one.
	 */
	private void addPreferencesZipAndReplyColumns() {
		Preferences row = new Preferences();

		TableBuilder ddl = new TableBuilder("preferences");

		ddl.addText("saveToUri");
		ddl.addText("spellLanguage");
		ddl.addBooleanWithDefault("confirmSend", row.confirmSend);

		ddl.addText("zip");
		ddl.addDate("zipDate");
		ddl.addDate("zipQueryDate");

		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	/**
	 * Each of the four columns takes its default from the matching field of a new
	 * AccountPreferences.
	 */
	private void addAccountPreferencesLimits() {
		AccountPreferences row = new AccountPreferences();

		TableBuilder ddl = new TableBuilder("accountPreferences");

		ddl.addIntegerWithDefault("daysToKeepContent", row.daysToKeepContent);
		ddl.addBooleanWithDefault("deleteContent", row.deleteContent);

		ddl.addBooleanWithDefault("limitDaysToPreload", row.limitDaysToPreload);
		ddl.addIntegerWithDefault("daysToPreload", row.daysToPreload);

		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	public void migrate() {
		addPreferencesZipAndReplyColumns();
		addAccountPreferencesLimits();
	}
}
