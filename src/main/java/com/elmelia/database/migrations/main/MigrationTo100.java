/*
 * Adds a hierarchyDelimiter column to accountPreferences and navigation-state columns to
 * preferences. Defaults are taken from freshly built AccountPreferences and Preferences objects,
 * so the columns start with those models' initial values. Each helper owns one TableBuilder for
 * one table and runs its alter-table statements in order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;

public class MigrationTo100 extends BaseMigration {

	public MigrationTo100(SqlDatabase database) {
		super(database);
	}

	private void addAccountPreferenceColumns() {
		AccountPreferences defaults = new AccountPreferences();
		TableBuilder builder = new TableBuilder("accountPreferences");
		builder.addTextColumn("hierarchyDelimiter", defaults.hierarchyDelimiter);

		for (String sql : builder.getAlterTableStatements()) {
			database.execSQL(sql);
		}
	}

    private void addPreferencesColumns() {
        Preferences defaults = new Preferences();
        TableBuilder builder = new TableBuilder("preferences");

        builder.addBooleanColumn("isNewNavigationMode", defaults.isNewNavigationMode);
        // suggestedNavDrawer and the four text columns below get no default.
        builder.addLongColumn("suggestedNavDrawer");
        builder.addTextColumn("lastSelectedAccount");
        builder.addTextColumn("lastOpenEmail");
        builder.addTextColumn("lastOpenPath");
        builder.addTextColumn("lastOpenName");

        for (String sql : builder.getAlterTableStatements()) {
            database.execSQL(sql);
        }
    }

	public void migrate() {
		// The two helpers alter different tables, and neither depends on the other's columns.
		addAccountPreferenceColumns();
        addPreferencesColumns();
	}
}
