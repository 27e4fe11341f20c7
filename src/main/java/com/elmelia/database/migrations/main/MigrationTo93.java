/*
 * Adds an integer nativeAdRow column to preferences. Its default comes from a new Preferences
 * object, and the builder's alter statements are run against the database.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo93 extends BaseMigration {
	public MigrationTo93( SqlDatabase database ) {
		super( database );
	}

	public void migrate() {
		addPreferencesNativeAdRow();
	}

	private void addPreferencesNativeAdRow() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder( "preferences" );
		b.intColumn( "nativeAdRow", p.nativeAdRow );
		for ( String statement : b.alterStatements() ) {
			database.execSQL( statement );
		}
	}
}
