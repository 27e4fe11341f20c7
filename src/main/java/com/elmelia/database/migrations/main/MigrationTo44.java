/*
 * Moves the schema to version 44 by adding replication support: columns on usedSettings,
 * accountPreferences and offlineMailboxMessages, plus new replicationFolders and
 * replicationMessages tables. Each step builds statements with TableBuilder and runs them in
 * order. None of the steps reads or rewrites existing rows.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo44 {
	private SqlDatabase database;

	public MigrationTo44(SqlDatabase database) {
		this.database = database;
	}

	private void addCollblob() {
		TableBuilder ddl = new TableBuilder("accountPreferences");
		ddl.addText("collblob");
		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	private void addReplUid() {
		TableBuilder ddl = new TableBuilder("offlineMailboxMessages");
		ddl.addText("replUid");
		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	/**
	 * Existing settings rows get exchangeVersion 2007 and behindISA false.
	 */
	private void updateUsedSettings() {
		TableBuilder ddl = new TableBuilder("usedSettings");
		ddl.addIntegerWithDefault("exchangeVersion", 2007);
		ddl.addBooleanWithDefault("behindISA", false);
		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	private void createReplicationFolders() {
		TableBuilder ddl = new TableBuilder("replicationFolders");

		ddl.addIdColumn();
		ddl.addText("email");
		ddl.addText("path");
		ddl.addText("collblob");

		for (String tableDdl : ddl.getCreateStatements()) {
			database.execSQL(tableDdl);
		}
	}

	/**
	 * One row per replicated item, linked to its folder by a text folderId and identified by
	 * replUid, the same column name added to offlineMailboxMessages.
	 */
	private void createReplicationMessages() {
		TableBuilder ddl = new TableBuilder("replicationMessages");

		ddl.addIdColumn();
		ddl.addText("folderId");
		ddl.addDate("creationdate");
		ddl.addText("replUid");
		ddl.addText("resourcetag");
		ddl.addBoolean("deleted");
		ddl.addBoolean("changed");

		for (String tableDdl : ddl.getCreateStatements()) {
			database.execSQL(tableDdl);
		}
	}

	public void migrate() {
		updateUsedSettings();
		addCollblob();
		createReplicationFolders();
		createReplicationMessages();
		addReplUid();
	}
}
