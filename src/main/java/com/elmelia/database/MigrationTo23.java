/*
 * Creates the attachments table, adds five text columns to messages for HTML and plain bodies,
 * their charsets and a preamble, and adds defaultAccount to preferences. The three steps touch
 * separate tables, so their order in migrate() only decides which one stops the rest if a
 * statement throws.
 */
package com.elmelia.database;

import android.database.sqlite.SQLiteDatabase;

public class MigrationTo23 {
	private SQLiteDatabase _db;

	public MigrationTo23(SQLiteDatabase db) {
		_db = db;
	}

	public void migrate() {
		create_attachments();
		update_msg_table();
		update_preferences();
	}

	private void update_msg_table() {
		String[] sql = {
				// originalText
				"ALTER TABLE messages ADD originalHtmlText TEXT",
				"ALTER TABLE messages ADD originalHtmlCharset TEXT",
				"ALTER TABLE messages ADD originalPlainText TEXT",
				"ALTER TABLE messages ADD originalPlainCharset TEXT",
				"ALTER TABLE messages ADD preamble TEXT"
		};

		for (String s : sql) {
			_db.execSQL(s);
		}
	}

	private void create_attachments() {
		String[] sql = { "CREATE TABLE attachments(id INTEGER PRIMARY KEY, messageId INTEGER, contentType TEXT, contentUri TEXT, manageContentLifeTime BOOLEAN)" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}
	
	private void update_preferences() {
		String[] sql = { "ALTER TABLE preferences ADD defaultAccount TEXT" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}
}
