/*
 * Adds dividers, bold and oldCheckboxes flags and a sizeMode integer to preferences, all valued
 * from a default Preferences, in one builder whose alter statements run in order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo76 {
	private SqlDatabase database;

	public MigrationTo76(SqlDatabase database) {
		this.database = database;
	}

	private void alterPreferences() {
		Preferences d = new Preferences();
		TableBuilder b = new TableBuilder("preferences");

		// The version 78 step later reads dividers and bold to fill dividersMode and boldMode.
		b.addBoolean("dividers", d.dividers);
		b.addBoolean("bold", d.bold);
		b.addBoolean("oldCheckboxes", d.oldCheckboxes);
		b.addInt("sizeMode", d.sizeMode);

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	public void migrate() {
		alterPreferences();
	}
}
