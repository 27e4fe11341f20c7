/*
 * Creates accountPreferences, keyed by email, and messagesListCache. It also adds fileName to
 * attachments.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo24 {

	private SqlDatabase database;

	public MigrationTo24(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		String[] sqls = new String[] {
		"CREATE TABLE accountPreferences(id INTEGER PRIMARY KEY, email TEXT, copyOnDelete TEXT)",
				"CREATE TABLE messagesListCache(id INTEGER PRIMARY KEY, email TEXT, folderPath TEXT, "
						+ "[index] INTEGER, [uid] TEXT, [date] INTEGER, subject TEXT, "
						+ "[from] TEXT, [to] TEXT, isSeen BOOLEAN, isFlagged BOOLEAN)",

				"ALTER TABLE attachments ADD fileName TEXT",
		};
		for (String sql : sqls) {
			database.execSQL(sql);
		}
	}

}
