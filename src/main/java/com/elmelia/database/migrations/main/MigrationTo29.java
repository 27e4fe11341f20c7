/*
 * Adds a theme column to preferences, pop3order to accountPreferences and replyTo to messages.
 * Each change is a single ALTER TABLE statement, run in that order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo29 {

	private SqlDatabase database;

	public MigrationTo29(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		String[] sqls = new String[] {
		"ALTER TABLE preferences ADD theme INTEGER",
		};
		for (String sql : sqls) {
			database.execSQL(sql);
		}

		addPop3OrderColumn();
		addReplyToColumn();
	}

	/**
	 * New pop3order values are NULL for existing accounts until the column is written.
	 */
	private void addPop3OrderColumn() {
		String[] sqls = new String[] {
		"ALTER TABLE accountPreferences ADD pop3order INTEGER",
		};
		for (String sql : sqls) {
			database.execSQL(sql);
		}
	}

	private void addReplyToColumn() {
		String[] sqls = new String[] {
		"ALTER TABLE messages ADD replyTo TEXT",
		};
		for (String sql : sqls) {
			database.execSQL(sql);
		}
	}

}
