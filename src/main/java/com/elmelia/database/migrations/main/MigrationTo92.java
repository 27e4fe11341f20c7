/*
 * Adds a backTwiceToExit boolean column to preferences. Its default is the value a freshly
 * constructed Preferences object holds, and the builder's alter statements are run directly.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo92 extends BaseMigration {
	public MigrationTo92( SqlDatabase database ) {
		super( database );
	}

	public void migrate() {
		addPreferencesBackTwiceToExit();
	}

	private void addPreferencesBackTwiceToExit() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder( "preferences" );
		b.booleanColumn( "backTwiceToExit", p.backTwiceToExit );
		for ( String statement : b.alterStatements() ) {
			database.execSQL( statement );
		}
	}
}
