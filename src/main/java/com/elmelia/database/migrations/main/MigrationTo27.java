/*
 * Adds signature, folder and sent-copy columns to accountPreferences. It creates folderMessages
 * and fills it with one row per existing message, taken from that message's folderId. Next it adds
 * contentUri and uploadAttemptsCount to messages. Last, it raises checkMailInterval to 5 for
 * accounts that EmailAddressUtils.isMicrosoftAccount accepts and whose interval is below 5.
 */
package com.elmelia.database.migrations.main;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalnetor.commons.utils.EmailAddressUtils;
import com.elmelia.database.SqlDatabase;

import java.util.ArrayList;

public class MigrationTo27 {

	private SqlDatabase database;

	public MigrationTo27(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		String[] sqls = new String[] {
		"ALTER TABLE accountPreferences ADD signature TEXT",
				"ALTER TABLE accountPreferences ADD draftsFolder TEXT",
				"ALTER TABLE accountPreferences ADD sentFolder TEXT",
				"ALTER TABLE accountPreferences ADD saveSentOnPhone TEXT",
		};
		for (String sql : sqls) {
			database.execSQL(sql);
		}

		createFolderMessagesTable();

		String[] messageSqls = new String[] {
		"ALTER TABLE messages ADD contentUri TEXT",
				"ALTER TABLE messages ADD uploadAttemptsCount INTEGER",
		};
		for (String sql : messageSqls) {
			database.execSQL(sql);
		}

		setDefaultCheckInterval();
	}

	// Raises the check interval to 5 for the matching accounts that are below it
	private void setDefaultCheckInterval() {
		ArrayList<String> emails = findAccountsBelowInterval();
		for (String email : emails) {
			String[] whereArgs = new String[] { email };
			ContentValues values = new ContentValues();
			values.put("checkMailInterval", Integer.valueOf(5));
			// Updates by email, so every accountPreferences row with that email gets the new
			// value.
			database.update("accountPreferences", values, "email = ?", whereArgs);
		}
	}

	/**
	 * For example, an accepted account with interval 3 is returned, one with interval 5 is not,
	 * and an account that is not accepted is skipped whatever its interval.
	 */
	private ArrayList<String> findAccountsBelowInterval() {
		int min = 5;

		ArrayList<String> accounts = new ArrayList<String>();

		String sql = "SELECT email, checkMailInterval FROM accountPreferences";
		Cursor cursor = database.query(sql, null);
		try {
			while (cursor.moveToNext()) {
				String email = cursor.getString(0);
				int interval = cursor.getInt(1);
				if (!EmailAddressUtils.isMicrosoftAccount(email)) {
					continue;
				}

				if (interval >= min) {
					continue;
				}
				accounts.add(email);
			}
		} finally {
			cursor.close();
		}

		return accounts;
	}

	/**
	 * Each messages row with id 12 and folderId 3 yields a folderMessages row (3, 12). The new row
	 * gets its own id from AUTOINCREMENT.
	 */
	private void createFolderMessagesTable() {
		String sql = "CREATE TABLE folderMessages(id INTEGER PRIMARY KEY AUTOINCREMENT, folderId INTEGER, messageId INTEGER)";
		database.execSQL(sql);
		String querySql = "SELECT id, folderId FROM messages";

		Cursor cursor = database.query(querySql, null);
		try {
			while (cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put("folderId", getIntColumn(cursor, "folderId"));
				values.put("messageId", getIntColumn(cursor, "id"));
				database.insert("folderMessages", null, values);
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * The column is looked up by name, so results do not depend on the column order of the SELECT.
	 */
	private int getIntColumn(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return cursor.getInt(index);
	}

}
