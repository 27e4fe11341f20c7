/*
 * Adds the highlightSelected boolean column to preferences, with its default taken from a freshly
 * constructed Preferences object, by running the builder's alter statements.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo98 extends BaseMigration {
	public MigrationTo98( SqlDatabase database ) {
		super( database );
	}

	public void migrate() {
		addPreferencesHighlightSelected();
	}

	private void addPreferencesHighlightSelected() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder( "preferences" );
		b.booleanColumn( "highlightSelected", p.highlightSelected );
		for ( String statement : b.alterStatements() ) {
			database.execSQL( statement );
		}
	}
}
