/*
 * Adds the showNavigationDrawerOnOpen column to preferences, with its default taken from a new
 * Preferences object, and then sets oldCheckboxes to false.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo90 extends BaseMigration {
	public MigrationTo90( SqlDatabase database ) {
		super( database );
	}

	public void migrate() {
		addPreferencesNavigationDrawer();
		update_preferences_table();
	}

	private void addPreferencesNavigationDrawer() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder( "preferences" );
		b.booleanColumn( "showNavigationDrawerOnOpen", p.showNavigationDrawerOnOpen );
		for ( String statement : b.alterStatements() ) {
			database.execSQL( statement );
		}
	}

	public void update_preferences_table() {
		// No where condition is added, so the update is not narrowed to any particular preferences
		// row.
		newQuery().from( "preferences" ).set( "oldCheckboxes", false ).execute();
	}
}
