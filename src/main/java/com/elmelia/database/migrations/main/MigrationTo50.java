/*
 * Adds connectionType to usedSettings, then adds a checkDate date column and a boolean h
 * defaulting to false to preferences. The connectionType default is the value a new
 * ProviderSettings holds, so existing rows receive that value.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.providers.ProviderSettings;

public class MigrationTo50 {
	private SqlDatabase db;

	public MigrationTo50(SqlDatabase db) {
		super();
		this.db = db;
	}

	private void addCheckDateColumn() {
		TableBuilder tableBuilder = new TableBuilder("preferences");
		tableBuilder.addDate("checkDate");
		tableBuilder.addBooleanWithDefault("h", false);
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	private void addConnectionTypeColumn() {
		ProviderSettings p = new ProviderSettings();

		TableBuilder tableBuilder = new TableBuilder("usedSettings");
		tableBuilder.addIntegerWithDefault("connectionType", p.connectionType);
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	public void migrate() {
		addConnectionTypeColumn();
		addCheckDateColumn();
	}
}
