/*
 * Adds a boolean fab column to preferences whose default is the fab field of a new Preferences.
 * The column is applied through the builder's alter-table statements.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo104 extends BaseMigration {

	public MigrationTo104(SqlDatabase database) {
		super(database);
	}

	private void addFabPreference() {
		Preferences defaults = new Preferences();
		TableBuilder builder = new TableBuilder("preferences");
		builder.addBooleanColumn("fab", defaults.fab);

		for (String sql : builder.getAlterTableStatements()) {
			database.execSQL(sql);
		}
	}

	public void migrate() {
		addFabPreference();
	}
}
