/*
 * Adds signature, folder and save-on-phone settings to accountPreferences and copies each
 * message's folder link into a new folderMessages table. It then adds contentUri and
 * uploadAttemptsCount to messages and raises the mail check interval of Hotmail accounts below 5
 * up to 5. The data steps read rows through cursors and write through insert and update, closing
 * each cursor in a finally block. migrate_messages_table reads messages.folderId, so that column
 * must exist when migrate() reaches it.
 */
package com.elmelia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmelia.utils.DbUtils;
import com.elmelia.utils.EmailUtils;

import java.util.ArrayList;

public class MigrationTo27 {
	private SQLiteDatabase _db;

	public MigrationTo27(SQLiteDatabase db) {
		_db = db;
	}

	public void migrate() {
		alter_account_preferences();
		migrate_messages_table();
		alter_messages_table();
		bug_fix_023();
	}

	private void alter_account_preferences() {
		String[] sql = { "ALTER TABLE accountPreferences ADD signature TEXT", 
					"ALTER TABLE accountPreferences ADD draftsFolder TEXT",
						"ALTER TABLE accountPreferences ADD sentFolder TEXT",
						"ALTER TABLE accountPreferences ADD saveSentOnPhone TEXT" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}
	
	private void alter_messages_table() {
		String[] sql = { 
				"ALTER TABLE messages ADD contentUri TEXT", 
				"ALTER TABLE messages ADD uploadAttemptsCount INTEGER", 
		};

		for (String s : sql) {
			_db.execSQL(s);
		}
	}
	
	private void migrate_messages_table() {
		// AUTOINCREMENT gives each link row its own id. messageId holds the message's id, not this
		// one.
		String[] sql = { "CREATE TABLE folderMessages(id INTEGER PRIMARY KEY AUTOINCREMENT, folderId INTEGER, messageId INTEGER)" };

		for (String s : sql) {
			_db.execSQL(s);
		}	
		
		String[] columns = { "id", "folderId" };
		
		Cursor c = _db.query("messages", columns, null, null, null, null, null); 
		try {
			// Copies one link per message row. A message with id 7 and folderId 3 becomes the row
			// (folderId 3, messageId 7). An empty messages table inserts nothing.
			while (c.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put("folderId", getInt(c, "folderId"));
				values.put("messageId", getInt(c, "id"));
				_db.insert("folderMessages", null, values);
			}
		} finally {
			c.close();
		}
		
	}

	private void bug_fix_023() {
		// The emails are collected first, so the read cursor is already closed before any update
		// runs.
		ArrayList<String> emails = getHotmailAccountWithSmallCheckMailInterval();

		for (String email : emails) {
			ContentValues values = new ContentValues();
			// A Hotmail account with interval 2 is set to 5. One at 5 or more is never listed and
			// keeps its value. Non-Hotmail accounts are never touched.
			values.put("checkMailInterval", 5);

			String where = "email = ?";
			String[] whereArgs = { email };

			_db.update("accountPreferences", values, where, whereArgs);
		}
		
	}
	
	private ArrayList<String> getHotmailAccountWithSmallCheckMailInterval() {
		ArrayList<String> emails = new ArrayList<String>();
		String name = "accountPreferences";
		Cursor c = _db.query(name, null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				String email = DbUtils.getString(c, "email");
				int checkMailInterval = DbUtils.getInt(c, "checkMailInterval");

				if (EmailUtils.isHotmailAccount(email)) {
					if (checkMailInterval < 5) {
						emails.add(email);
					}
				}
			}

			return emails;
		} finally {
			c.close();
		}
	}

	/**
	 * Looks the column up by name on every call, so it works whatever order the query returns the
	 * columns in.
	 */
	private int getInt(Cursor c, String name) {
		return c.getInt(c.getColumnIndex(name));
	}

}
