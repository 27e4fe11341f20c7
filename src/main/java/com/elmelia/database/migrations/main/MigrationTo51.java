/*
 * Adds rule matching and scheduling columns to the rules table as one batch of ALTER statements.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.rules.Rule;

public class MigrationTo51 {
	private SqlDatabase db;

	public MigrationTo51(SqlDatabase db) {
		super();
		this.db = db;
	}

	private void addRuleColumns() {
		// group and isDefault take their defaults from a new Rule, with group stored as its code.
		// The other seven columns get no default.
		Rule p = new Rule();

		TableBuilder tableBuilder = new TableBuilder("rules");
		tableBuilder.addIntegerWithDefault("group", p.group.getCode());
		tableBuilder.addBooleanWithDefault("isDefault", p.isDefault);
		tableBuilder.addText("email");
		tableBuilder.addText("subject");
		tableBuilder.addText("sender");
		tableBuilder.addText("moveTargetPath");
		tableBuilder.addText("moveTargetName");
		tableBuilder.addInteger("connectionMode");
		tableBuilder.addInteger("checkMailInterval");
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	public void migrate() {
		addRuleColumns();
	}
}
