/*
 * Adds an importance column to both messages and offlineMailboxMessages, an itemClass column, a
 * date-grouping flag to preferences and three provider detection columns to usedSettings. Each
 * helper fills its columns from a freshly constructed model object and executes the builder's
 * alter statements in order. migrate runs usedSettings first, then preferences, messages and
 * offlineMailboxMessages.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.models.MessageDraft;
import com.elmelia.poc.MessageRecord;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderSettings;

public class MigrationTo70 {
	private SqlDatabase database;

	public MigrationTo70(SqlDatabase database) {
		this.database = database;
	}

	private void alterMessages() {
		MessageDraft d = new MessageDraft();

		TableBuilder b = new TableBuilder("messages");
		b.addInt("importance", d.importance);

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void alterOfflineMailboxMessages() {
		MessageRecord d = new MessageRecord();

		TableBuilder b = new TableBuilder("offlineMailboxMessages");
		// The offline copy's importance column takes its value from MessageRecord.priority, not
		// from a field named importance.
		b.addInt("importance", d.priority);
		b.addText("itemClass");

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void alterPreferences() {
		Preferences d = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		b.addBoolean("showGroupingByDate", d.showGroupingByDate);

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void alterUsedSettings() {
		ProviderSettings d = new ProviderSettings();

		TableBuilder b = new TableBuilder("usedSettings");
		b.addBoolean("isOffice365", d.isOffice365);
		b.addBoolean("autoDiscover", d.autoDiscover);
		// discoveredHost goes through addString with a value, unlike the addText columns
		// elsewhere, which take none.
		b.addString("discoveredHost", d.discoveredHost);

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	public void migrate() {
		alterUsedSettings();
		alterPreferences();
		alterMessages();
		alterOfflineMailboxMessages();
	}
}
