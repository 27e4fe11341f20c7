/*
 * Adds two integer ad-spacing settings and two account-section flags to preferences. Each column
 * defaults to the matching field of a newly built Preferences, and the builder's alter-table
 * statements run in order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo103 extends BaseMigration {

	public MigrationTo103(SqlDatabase database) {
		super(database);
	}

	private void addAdsPreferences() {
		Preferences defaults = new Preferences();
		TableBuilder builder = new TableBuilder("preferences");
		builder.addIntegerColumn("betweenAds", defaults.betweenAds);
		builder.addIntegerColumn("maxAdsCount", defaults.maxAdsCount);
		builder.addBooleanColumn("expandAccountsSection", defaults.expandAccountsSection);
		builder.addBooleanColumn("isAccountsExpanded", defaults.isAccountsExpanded);

		for (String sql : builder.getAlterTableStatements()) {
			database.execSQL(sql);
		}
	}

	public void migrate() {
		addAdsPreferences();
	}

}
