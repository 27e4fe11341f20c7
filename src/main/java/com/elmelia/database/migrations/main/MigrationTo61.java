package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

/**
 * Does no work: migrate has an empty body and leaves the database unchanged.
 */
public class MigrationTo61 {
	private SqlDatabase db;

	public MigrationTo61(SqlDatabase db) {
		super();
		this.db = db;
	}

	private void noOp() {

	}

	public void migrate() {

	}
}
