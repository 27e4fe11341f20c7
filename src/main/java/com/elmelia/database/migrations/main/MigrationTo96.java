/*
 * Adds an isAuthToken boolean column to usedSettings, defaulting to the value a freshly
 * constructed ProviderSettings object holds.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.providers.ProviderSettings;

public class MigrationTo96 extends BaseMigration {
	public MigrationTo96( SqlDatabase database ) {
		super( database );
	}

	public void migrate() {
		addUsedSettingsAuthToken();
	}

	private void addUsedSettingsAuthToken() {
		ProviderSettings p = new ProviderSettings();
		TableBuilder b = new TableBuilder( "usedSettings" );
		b.booleanColumn( "isAuthToken", p.isAuthToken );
		for ( String statement : b.alterStatements() ) {
			database.execSQL( statement );
		}
	}
}
