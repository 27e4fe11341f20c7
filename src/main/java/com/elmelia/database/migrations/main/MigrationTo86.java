/*
 * Adds crypto columns in three steps: signers, receivers and cryptoMode on messages; encrypted and
 * signed flags on offlineMailboxMessages; and showCryptoBarOnComposeScreen on preferences. Each
 * step builds a TableBuilder for one table and runs its alter statements.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.preferences.Preferences;

public class MigrationTo86 extends BaseMigration {
	public MigrationTo86( SqlDatabase database ) {
		super( database );
	}

	public void migrate() {
		addMessagesColumns();
		addOfflineMailboxColumns();
		addPreferencesCryptoBar();
	}

	private void addMessagesColumns() {
		TableBuilder b = new TableBuilder( "messages" );
		b.textColumn( "signers" );
		b.textColumn( "receivers" );
		// Existing message rows get the code of EncryptionMode.NONE as their cryptoMode default.
		b.intColumn( "cryptoMode", EncryptionMode.NONE.getCode() );
		executeOrderedStatements( b );
	}

	private void addOfflineMailboxColumns() {
		TableBuilder b = new TableBuilder( "offlineMailboxMessages" );
		b.booleanColumn( "encrypted", false );
		b.booleanColumn( "signed", false );
		executeOrderedStatements( b );
	}

	private void addPreferencesCryptoBar() {
		// A freshly constructed Preferences object supplies the default for the new column.
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder( "preferences" );
		b.booleanColumn( "showCryptoBarOnComposeScreen", p.showCryptoBarOnComposeScreen );
		for ( String statement : b.alterStatements() ) {
			database.execSQL( statement );
		}
	}
}
