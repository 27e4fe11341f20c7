/*
 * Creates the attachments table, which refers to a message through messageId. It adds columns for
 * the original HTML and plain text, their charsets, and a preamble to messages. It also adds
 * defaultAccount to preferences.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo23 {

	private SqlDatabase database;

	public MigrationTo23(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		String[] sqls = new String[] {
		"CREATE TABLE attachments(id INTEGER PRIMARY KEY, messageId INTEGER, contentType TEXT, contentUri TEXT, manageContentLifeTime BOOLEAN)",

				"ALTER TABLE messages ADD originalHtmlText TEXT",
				"ALTER TABLE messages ADD originalHtmlCharset TEXT",
				"ALTER TABLE messages ADD originalPlainText TEXT",
				"ALTER TABLE messages ADD originalPlainCharset TEXT",
				"ALTER TABLE messages ADD preamble TEXT",

				"ALTER TABLE preferences ADD defaultAccount TEXT",
		};
		for (String sql : sqls) {
			database.execSQL(sql);
		}
	}

}
