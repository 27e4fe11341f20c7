/*
 * Adds an isDisabled flag to rules and a promptForDeleteOptions flag to preferences, each passed
 * the value held by a newly constructed model object, and executes the builder's alter statements
 * in order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;

public class MigrationTo67 {
	private SqlDatabase database;

	public MigrationTo67(SqlDatabase database) {
		this.database = database;
	}

	private void alterRules() {
		Rule d = new Rule();
		TableBuilder b = new TableBuilder("rules");
		b.addBoolean("isDisabled", d.isDisabled);

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void alterPreferences() {
		// The flag's value is read from a default Preferences instance rather than written as a
		// literal.
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		b.addBoolean("promptForDeleteOptions", p.promptForDeleteOptions);
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	public void migrate() {
		alterRules();
		alterPreferences();
	}
}
