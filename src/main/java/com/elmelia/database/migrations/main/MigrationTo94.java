/*
 * Creates CryptoPreferences with id, email, mode and signers. It then adds a cryptoMode integer
 * column to both preferences and accountPreferences. Each default is the code of the cryptoMode
 * held by a newly constructed Preferences or AccountPreferences object.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;

public class MigrationTo94 extends BaseMigration {
	public MigrationTo94( SqlDatabase database ) {
		super( database );
	}

	public void migrate() {
		createCryptoPreferencesTable();
		addPreferencesCryptoMode();
		addAccountPreferencesCryptoMode();
	}

	private void createCryptoPreferencesTable() {
		TableBuilder b = new TableBuilder( "CryptoPreferences" );
		b.autoIncrementId();
		b.textColumn( "email" );
		// No default argument is passed for mode, unlike the intColumn calls further down.
		b.integerColumn( "mode" );
		b.textColumn( "signers" );
		for ( String statement : b.createStatements() ) {
			database.execSQL( statement );
		}
	}

	private void addPreferencesCryptoMode() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder( "preferences" );
		// getCode turns the default enum value into the integer stored in the column.
		b.intColumn( "cryptoMode", p.cryptoMode.getCode() );
		for ( String statement : b.alterStatements() ) {
			database.execSQL( statement );
		}
	}

	private void addAccountPreferencesCryptoMode() {
		AccountPreferences p = new AccountPreferences();
		TableBuilder b = new TableBuilder( "accountPreferences" );
		b.intColumn( "cryptoMode", p.cryptoMode.getCode() );
		for ( String statement : b.alterStatements() ) {
			database.execSQL( statement );
		}
	}
}
