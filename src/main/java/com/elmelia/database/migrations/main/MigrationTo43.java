/*
 * Adds signatureStart and signatureEnd integer columns to messages without defaults, so existing
 * rows have no stored range.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo43 {
	private SqlDatabase database;

	public MigrationTo43(SqlDatabase database) {
		this.database = database;
	}

	private void addSignatureRange() {
		TableBuilder ddl = new TableBuilder("messages");

		ddl.addInteger("signatureStart");
		ddl.addInteger("signatureEnd");

		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	public void migrate() {
		addSignatureRange();
	}
}
