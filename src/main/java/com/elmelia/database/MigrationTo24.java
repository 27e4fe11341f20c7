/*
 * Creates accountPreferences and messagesListCache, then adds fileName to attachments. The
 * attachments table is created in the previous migration, so that migration must already have run.
 */
package com.elmelia.database;

import android.database.sqlite.SQLiteDatabase;

public class MigrationTo24 {
	private SQLiteDatabase _db;

	public MigrationTo24(SQLiteDatabase db) {
		_db = db;
	}

	public void migrate() {
		create_account_preferences();
		create_messages_list_cache();
		update_attachments();
	}
	
	private void create_account_preferences() {
		String[] sql = { "CREATE TABLE accountPreferences(id INTEGER PRIMARY KEY, email TEXT, copyOnDelete TEXT)" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}
	
	private void create_messages_list_cache() {
		// Square brackets quote the column names. index, from and to are SQL keywords and could
		// not be used as column names unquoted.
		String[] sql = { "CREATE TABLE messagesListCache(id INTEGER PRIMARY KEY, email TEXT, folderPath TEXT, [index] INTEGER, [uid] TEXT, " +
				"[date] INTEGER, subject TEXT, [from] TEXT, [to] TEXT, isSeen BOOLEAN, isFlagged BOOLEAN)" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}
	
	private void update_attachments(){
		String[] sql = { "ALTER TABLE attachments ADD fileName TEXT" };

		for (String s : sql) {
			_db.execSQL(s);
		}		
	}
}
