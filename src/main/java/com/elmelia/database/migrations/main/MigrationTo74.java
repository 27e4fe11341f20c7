/*
 * Creates a TrustedSenders table holding an id column and an email text column, and executes each
 * of the builder's create statements in order against the database handle passed in.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo74 {
	private SqlDatabase database;

	public MigrationTo74(SqlDatabase database) {
		this.database = database;
	}

	private void createTrustedSendersTable() {
		TableBuilder b = new TableBuilder("TrustedSenders");
		b.addIdColumn();
		b.addText("email");

		for (String statement : b.createStatements()) {
			database.execSQL(statement);
		}
	}

	public void migrate() {
		createTrustedSendersTable();
	}
}
