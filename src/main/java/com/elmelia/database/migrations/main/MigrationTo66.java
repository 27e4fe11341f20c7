/*
 * Upgrades the schema by creating a SortModes table and adding one new column each to rules,
 * offlineMailboxMessages and preferences. Each helper builds a TableBuilder for one table and
 * executes every statement it returns, in order, against the database handle given to the
 * constructor.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.rules.Rule;

public class MigrationTo66 {
	private SqlDatabase database;

	public MigrationTo66(SqlDatabase database) {
		this.database = database;
	}

	private void alterOfflineMailboxMessages() {
		TableBuilder b = new TableBuilder("offlineMailboxMessages");
		b.addText("headers");
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void alterPreferences() {
		TableBuilder b = new TableBuilder("preferences");
		b.addText("language");
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void alterRules() {
		// A fresh Rule supplies the value passed with the new column, so that value follows the
		// class's initial field value.
		Rule d = new Rule();

		TableBuilder b = new TableBuilder("rules");
		b.addInt("notificationIcon", d.notificationIcon);

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void createSortModesTable() {
		TableBuilder b = new TableBuilder("SortModes");
		b.addIdColumn();
		b.addText("email");
		b.addText("path");
		b.addInteger("column");
		b.addLong("isPrimaryMode");

		for (String statement : b.createStatements()) {
			database.execSQL(statement);
		}
	}

	public void migrate() {
		createSortModesTable();
		alterRules();
		alterOfflineMailboxMessages();
		alterPreferences();
	}
}
