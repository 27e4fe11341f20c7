/*
 * Adds read-receipt and delivery-report support: new columns on messages, offlineMailboxMessages,
 * usedSettings and accountPreferences, a Dispositions table and two data updates. migrate places
 * each update after the alter step before it, so pop3beforeSmtp exists before
 * updateVerizonSettings writes to it.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.ProtocolNames;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.disposition.Disposition;
import com.elmelia.models.MessageDraft;
import com.elmelia.poc.MessageRecord;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.ProviderSettings;

public class MigrationTo79 {
	private SqlDatabase database;

	public MigrationTo79(SqlDatabase database) {
		this.database = database;
	}

	private void alterMessages() {
		MessageDraft d = new MessageDraft();

		TableBuilder b = new TableBuilder("messages");
		b.addInteger("threadId");
		b.addBoolean("seen", d.seen);
		b.addBoolean("flagged", d.flagged);
		// dispositionDate is added through addDate with no value, as is the date column of
		// Dispositions.
		b.addDate("dispositionDate");
		b.addBoolean("requestDeliveryReport", d.requestDeliveryReport);
		b.addBoolean("hasDeliveryReports", d.hasDeliveryReports);
		b.addText("email");

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void alterOfflineMailboxMessages() {
		MessageRecord d = new MessageRecord();

		TableBuilder b = new TableBuilder("offlineMailboxMessages");
		// Offline messages take isDispositionReport from the initial value of
		// MessageRecord.dispositionReport.
		b.addBoolean("isDispositionReport", d.dispositionReport);
		b.addText("sentMessageId");

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void alterUsedSettings() {
		ProviderSettings d = new ProviderSettings();
		TableBuilder b = new TableBuilder("usedSettings");
		b.addBoolean("pop3beforeSmtp", d.pop3beforeSmtp);
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void alterAccountPreferences() {
		AccountPreferences d = new AccountPreferences();

		TableBuilder b = new TableBuilder("accountPreferences");
		b.addBoolean("requestDeliveryReport", d.requestDeliveryReport);
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void createDispositionsTable() {
		Disposition d = new Disposition();

		TableBuilder b = new TableBuilder("Dispositions");
		b.addIdColumn();
		b.addText("email");
		b.addText("sentMessageId");
		b.addText("messageId");
		b.addText("address");
		// disposition is a plain integer with no value given, while seen takes the initial value
		// of a new Disposition.
		b.addInteger("disposition");
		b.addDate("date");
		b.addBoolean("seen", d.seen);
		b.addText("recipientDSN");

		for (String statement : b.createStatements()) {
			database.execSQL(statement);
		}
	}

	/**
	 * A new QueryBuilder per call keeps each update's conditions and values separate.
	 */
	private QueryBuilder newQuery() {
		return new QueryBuilder(database);
	}

	private void updateLimitDaysToPreload() {
		AccountPreferences d = new AccountPreferences();
		// With no where clause, this sets limitDaysToPreload on every accountPreferences row to a
		// fresh AccountPreferences' value, replacing what each account had.
		newQuery().update("accountPreferences").set("limitDaysToPreload", d.limitDaysToPreload).execute();
	}

	private void updateVerizonSettings() {
		// Only SMTP rows whose host matches the LIKE pattern change. For example, smtp.verizon.net
		// matches, while a bare verizon.net does not, because the pattern needs a dot before the
		// name.
		newQuery().update("usedSettings").set("pop3beforeSmtp", true).where("protocol", ProtocolNames.PROTOCOL_SMTP).whereLike("host", "%.verizon.%").execute();
	}

	public void migrate() {
		alterMessages();
		alterOfflineMailboxMessages();
		createDispositionsTable();

		alterAccountPreferences();
		updateLimitDaysToPreload();

		alterUsedSettings();
		updateVerizonSettings();
	}
}
