/*
 * Adds receivedHeaderDate to offlineMailboxMessages and creates a client table holding one
 * generated UUID.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.QueryBuilder;

import java.util.UUID;

public class MigrationTo32 {
	private SqlDatabase database;

	public MigrationTo32(SqlDatabase database) {
		this.database = database;
	}

	/**
	 * A new random UUID is generated on each call, so running this twice inserts two rows with
	 * different values.
	 */
	private void setClientUuid() {
		String id = UUID.randomUUID().toString();
		new QueryBuilder(database).insertInto("client").value("uuid", id).execute();
	}

	private void addReceivedHeaderDate() {
		String[] items = { "ALTER TABLE offlineMailboxMessages ADD receivedHeaderDate INTEGER" };

		for (String item : items) {
			database.execSQL(item);
		}
	}

	private void createClientTable() {
		TableBuilder ddl = new TableBuilder("client");
		ddl.addIdColumn();
		ddl.addText("uuid");
		for (String tableDdl : ddl.getCreateStatements()) {
			database.execSQL(tableDdl);
		}
	}

	/**
	 * setClientUuid inserts into the client table, so it must follow createClientTable.
	 */
	public void migrate() {
		addReceivedHeaderDate();
		createClientTable();
		setClientUuid();
	}
}
