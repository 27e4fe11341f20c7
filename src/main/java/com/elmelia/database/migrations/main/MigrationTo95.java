/*
 * Adds two text columns to preferences that hold item class name lists, one of classes to hide and
 * one of classes to show. Each list is joined into a single string by DbUtils.joinBase64, and that
 * string is the value the column receives.
 */
package com.elmelia.database.migrations.main;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

import java.util.List;

public class MigrationTo95 extends BaseMigration {
	public MigrationTo95( SqlDatabase database ) {
		super( database );
	}

	public void migrate() {
		updatePreferencesItemClasses();
	}

	private void updatePreferencesItemClasses() {
		TableBuilder b = new TableBuilder( "preferences" );

		List<String> toHide = AppUtils.listOfArray(
			"IPM.Note.EnterpriseVault.Settings",
			"IPM.Activity",
			"IPM.Rule.Message",
			"IPM.configuration.TCPrefs",
			"IPM.configuration.conversationPrefs",
			"IPM.configuration.RssRule",
			"IPM.configuration.Autocomplete"
		);
		List<String> toShow = AppUtils.listOfArray( "IPM.Note" );

		// The seven hide entries become one text value, and the single show entry below becomes
		// another.
		b.textColumnWithValue( "itemClassesToHide", DbUtils.joinBase64( toHide ) );
		b.textColumnWithValue( "itemClassesToShow", DbUtils.joinBase64( toShow ) );

		for ( String statement : b.alterStatements() ) {
			database.execSQL( statement );
		}
	}
}
