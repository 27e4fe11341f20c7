/*
 * Brings the schema to version 30. migrate() creates three offline-mailbox tables, adds columns to
 * accountPreferences and preferences, and then derives the new sleepMode value from the old
 * stayAwake flag. Every step runs raw SQL or QueryBuilder statements on the shared SqlDatabase.
 * Order matters only at the end, where sleepMode must already exist before
 * setSleepModeFromStayAwake writes it.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.BooleanReader;

public class MigrationTo30 {
	private SqlDatabase database;

	private final static String preferencesTable = "preferences";

	public MigrationTo30(SqlDatabase database) {
		this.database = database;
	}

	private void addDeleteOnPhoneOnly() {
		String[] items = {
				"ALTER TABLE accountPreferences ADD deleteOnPhoneOnly BOOLEAN",
		};

		for (String item : items) {
			database.execSQL(item);
		}
	}

	private void addLoadMoreAndSleepMode() {
		String[] items = {
				"ALTER TABLE " + preferencesTable + " ADD loadMoreCount BOOLEAN",
				"ALTER TABLE " + preferencesTable + " ADD sleepMode INTEGER",
		};

		for (String item : items) {
			database.execSQL(item);
		}
	}

	/**
	 * Link table between folders and messages; both foreign ids get their own index.
	 */
	private void createOfflineMailboxFolderMessages() {
		TableBuilder ddl = new TableBuilder("offlineMailboxFolderMessages");
		ddl.addIdColumn();
		ddl.addInteger("folderId");
		ddl.addInteger("messageId");

		ddl.addIndex("folderId");
		ddl.addIndex("messageId");

		for (String tableDdl : ddl.getCreateStatements()) {
			database.execSQL(tableDdl);
		}
	}

	private void createOfflineMailboxFolders() {
		TableBuilder ddl = new TableBuilder("offlineMailboxFolders");
		ddl.addIdColumn();
		ddl.addText("email");
		ddl.addInteger("parentId");
		ddl.addVarchar("path");

		ddl.addIndex("email");
		ddl.addIndex("path");

		for (String tableDdl : ddl.getCreateStatements()) {
			database.execSQL(tableDdl);
		}
	}

	private void createOfflineMailboxMessages() {
		TableBuilder ddl = new TableBuilder("offlineMailboxMessages");

		ddl.addIdColumn();
		ddl.addText("email");
		ddl.addBoolean("hidden");
		ddl.addBoolean("deletedOnPhone");
		ddl.addBoolean("deletePending");
		ddl.addText("rawUid");
		ddl.addText("subject");
		ddl.addText("from");
		ddl.addText("to");
		ddl.addText("cc");
		ddl.addText("bcc");
		ddl.addInteger("sentDate");
		ddl.addInteger("receivedDate");
		ddl.addInteger("orderDate");
		ddl.addBoolean("seen");
		ddl.addBoolean("flagged");
		ddl.addBoolean("hasAttachment");
		ddl.addInteger("size");

		ddl.addIndex("hidden");
		ddl.addIndex("deletedOnPhone");

		for (String tableDdl : ddl.getCreateStatements()) {
			database.execSQL(tableDdl);
		}
	}

	/**
	 * Reads stayAwake from the first preferences row and writes nothing when the result is null.
	 * Otherwise true maps to 3 and false maps to 1, so stayAwake=false gives sleepMode 1.
	 */
	private void setSleepModeFromStayAwake() {
		QueryBuilder q = new QueryBuilder(database);
		Boolean stayAwake = q.select("stayAwake").from(preferencesTable).readFirst(new BooleanReader(false));
		if (stayAwake == null) {
			return;
		}

		int sleepMode;
		if (stayAwake) {
			sleepMode = 3;
		} else {
			sleepMode = 1;
		}

		// No where clause is set, so sleepMode is written on every preferences row, not only the
		// row that was read.
		QueryBuilder q2 = new QueryBuilder(database);
		q2.update(preferencesTable);
		q2.set("sleepMode", "" + sleepMode);
		q2.execute();
	}

	/**
	 * setSleepModeFromStayAwake runs last because it writes the sleepMode column added by
	 * addLoadMoreAndSleepMode.
	 */
	public void migrate() {
		createOfflineMailboxMessages();
		createOfflineMailboxFolders();
		createOfflineMailboxFolderMessages();
		addLoadMoreAndSleepMode();
		addDeleteOnPhoneOnly();
		setSleepModeFromStayAwake();
	}
}
