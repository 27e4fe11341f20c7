/*
 * Adds archive and spam auto-move columns to accountPreferences, rewrites stored Yahoo IMAP and
 * SMTP server settings, and clears one specific localhost value in preferences. The two settings
 * updates are public static and take the database as a parameter, unlike the instance helpers that
 * wrap them.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.ServerPorts;
import com.elmelia.ProtocolNames;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.AccountPreferences;

public class MigrationTo83 extends BaseMigration {
	public MigrationTo83(SqlDatabase database) {
		super(database);
	}

	private void alterAccountPreferences() {
		AccountPreferences d = new AccountPreferences();
		TableBuilder b = new TableBuilder("accountPreferences");

		b.addText("archiveFolder");
		b.addText("archiveName");
		b.addBoolean("spamAutoMove", d.spamAutoMove);

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void applyEhloSettingsUpdate() {
		update_EHLO_settings(database);
	}

	private void applyYahooSettingsUpdate() {
		update_yahoo_settings(database);
	}

	public static void update_EHLO_settings(SqlDatabase database) {
		// Only rows whose localhost equals this exact string are reset to null; every other value
		// is left as it is.
		new QueryBuilder(database).update("preferences").where("localhost", "com.examplevendor").set("localhost", null).execute();
	}

	public static void update_yahoo_settings(SqlDatabase database) {
		// The pattern has no trailing wildcard. So imap.mail.yahoo.com matches and is rewritten to
		// itself with the imaps port and ssl turned on, while yahoo.com alone does not match.
		new QueryBuilder(database).update("usedSettings").where("protocol", ProtocolNames.PROTOCOL_IMAP).whereLike("host", "%.yahoo.com").set("host", "imap.mail.yahoo.com").set("port", ServerPorts.imapsPort).set("ssl", true).execute();
		new QueryBuilder(database).update("usedSettings").where("protocol", ProtocolNames.PROTOCOL_SMTP).whereLike("host", "%.yahoo.com").set("host", "smtp.mail.yahoo.com").set("port", ServerPorts.smtpsPort).set("ssl", true).execute();
	}

	public void migrate() {
		alterAccountPreferences();

		applyYahooSettingsUpdate();
		applyEhloSettingsUpdate();
	}
}
