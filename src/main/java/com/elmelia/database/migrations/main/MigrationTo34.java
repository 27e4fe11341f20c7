/*
 * Moves the schema to version 34. It adds cid to attachments, creates a version table, and adds
 * columns to accountPreferences. It then drops six tables, including both partialMessages tables
 * created in version 33. Existing tables are extended through TableBuilder.getAlterStatements, and
 * new ones are built through getCreateStatements.
 */
package com.elmelia.database.migrations.main;

import com.jalnetor.commons.Deleter;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.QueryBuilder;
import com.elmelia.preferences.AccountPreferences;

public class MigrationTo34 {
	private SqlDatabase database;
	private Deleter service;

	public MigrationTo34(SqlDatabase database) {
		this.database = database;
		service = DependencyLocator.getInstance3(Deleter.class);
	}

	/**
	 * The indexingMode default comes from a newly constructed AccountPreferences, so existing rows
	 * get the same value a new object holds.
	 */
	private void createAccountPreferences() {
		AccountPreferences row = new AccountPreferences();

		TableBuilder ddl = new TableBuilder("accountPreferences");
		ddl.addIntegerWithDefault("indexingMode", row.indexingMode);
		ddl.addText("spamFolder");
		ddl.addBoolean("deleteOnPhoneWhenRemovedOnServer");

		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	private void createAttachments() {
		TableBuilder ddl = new TableBuilder("attachments");
		ddl.addText("cid");

		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	private void createVersion() {
		TableBuilder ddl = new TableBuilder("version");
		ddl.addIdColumn();
		ddl.addInteger("version");

		for (String tableDdl : ddl.getCreateStatements()) {
			database.execSQL(tableDdl);
		}
	}

	/**
	 * Each drop goes through QueryBuilder.dropTable, one call per name in this fixed list.
	 */
	private void dropObsoleteTables() {
		String[] items = { "partialMessages", "partialMessageAttachments", "messagesListCache", "offlineCache", "offlineCommands", "addressBook" };
		for (String table : items) {
			new QueryBuilder(database).dropTable(table);
		}
	}

	private void doNothing() {
	}

	public void migrate() {
		createAttachments();
		createVersion();
		createAccountPreferences();

		dropObsoleteTables();

		doNothing();
	}
}
