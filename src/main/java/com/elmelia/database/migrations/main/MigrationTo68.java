/*
 * Prepares storage for draft syncing. It creates DraftsPendingDelete and RecentFolders tables,
 * adds draft tracking columns to messages, a draftsName column to accountPreferences and two sync
 * flags to preferences. migrate runs all of these against one database handle.
 * BindingGuid.initBinding is called after both new tables and the messages and accountPreferences
 * columns exist, and before the preferences columns are added.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.BindingGuid;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.drafts.DraftPendingDelete;
import com.elmelia.models.MessageDraft;
import com.elmelia.preferences.Preferences;

public class MigrationTo68 {
	private SqlDatabase database;

	public MigrationTo68(SqlDatabase database) {
		this.database = database;
	}

	private void alterMessages() {
		// Both version columns get the values that a new MessageDraft holds in localDraftVersion
		// and remoteDraftVersion.
		MessageDraft d = new MessageDraft();

		TableBuilder b = new TableBuilder("messages");
		b.addText("draftBelongsToAccount");
		b.addText("draftInReplyTo");
		b.addInt("localDraftVersion", d.localDraftVersion);
		b.addInt("remoteDraftVersion", d.remoteDraftVersion);
		b.addText("remoteDraftEmail");
		b.addText("remoteDraftPath");
		b.addText("remoteDraftUid");

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void alterAccountPreferences() {
		TableBuilder b = new TableBuilder("accountPreferences");
		b.addText("draftsName");
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void alterPreferences() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		// The Wifi and 3G flags each copy their own field from the default Preferences.
		b.addBoolean("syncDraftsOnWifi", p.syncDraftsOnWifi);
		b.addBoolean("syncDraftsOn3G", p.syncDraftsOn3G);
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void createRecentFoldersTable() {
		TableBuilder b = new TableBuilder("RecentFolders");
		b.addIdColumn();
		b.addText("email");
		b.addText("path");
		b.addText("name");
		b.addLong("Timestamp");

		for (String statement : b.createStatements()) {
			database.execSQL(statement);
		}
	}

	private void createDraftsPendingDeleteTable() {
		// The two error flags take the initial values of a new DraftPendingDelete.
		DraftPendingDelete d = new DraftPendingDelete();

		TableBuilder b = new TableBuilder("DraftsPendingDelete");
		b.addIdColumn();
		b.addText("email");
		b.addText("path");
		b.addText("remoteUid");
		b.addBoolean("isNetworkError", d.isNetworkError);
		b.addBoolean("isPermanentError", d.isPermanentError);

		for (String statement : b.createStatements()) {
			database.execSQL(statement);
		}
	}

	/**
	 * Moving steps across the initBinding call changes which tables and columns exist when that
	 * call runs.
	 */
	public void migrate() {
		createDraftsPendingDeleteTable();
		alterMessages();
		alterAccountPreferences();

		createRecentFoldersTable();

		BindingGuid.initBinding(database);

		alterPreferences();
	}
}
