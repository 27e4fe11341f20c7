/*
 * Adds a contentEncAlg column to messages, creates the CryptoSettings table and adds statistics
 * columns to preferences. Each integer default is read from a newly constructed object:
 * MessageDraft for the message column, CryptoSettingsRow for the algorithm codes, and Preferences
 * for the submit interval.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.models.MessageDraft;
import com.elmelia.preferences.Preferences;

public class MigrationTo99  extends BaseMigration {
	public MigrationTo99(SqlDatabase database) {
		super(database);
	}

	public void migrate() {
		addMessagesContentEncAlg();
		createCryptoSettingsTable();
		addPreferencesStatistic();
	}

	private void addMessagesContentEncAlg() {
		MessageDraft m = new MessageDraft();
		TableBuilder b = new TableBuilder("messages");
		b.intColumn("contentEncAlg", m.contentEncAlg.code());
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void createCryptoSettingsTable() {
		// Used only to supply default algorithm codes through code(); the object itself is not
		// written anywhere.
		CryptoSettingsRow r = new CryptoSettingsRow();

		TableBuilder b = new TableBuilder("CryptoSettings");
		b.autoIncrementId();
		b.textColumn("email");
		b.intColumn("contentEnc", r.content_encryption.code());

		b.intColumn("keyEncRSA", r.key_encryption_RSA.code());
		b.intColumn("keyEncDH", r.key_encryption_DiffieHellman.code());

		b.intColumn("signingRSA", r.signing_RSA.code());
		b.intColumn("signingDSA", r.signing_DSA.code());

		for (String statement : b.createStatements()) {
			database.execSQL(statement);
		}
	}

	private void addPreferencesStatistic() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		// statistic and statisticSubmitDate get no default argument; only statisticSubmitInterval
		// does.
		b.textColumn("statistic");
		b.dateColumn("statisticSubmitDate");
		b.intColumn("statisticSubmitInterval", p.statisticSubmitInterval);
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}
}
