/*
 * Schema step 18 adds username and password columns to usedSettings, a preferences table, and a
 * vibrated flag on newMailsRegistry. Settings rows are then made per account. Each account's
 * incoming and outgoing rows are copied with that account's username and password, and the account
 * is pointed at the copies. The originals are deleted only after every account is done. Accounts
 * whose linked rows are missing keep their old ids.
 */
package com.elmelia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmelia.utils.DbUtils;
import com.elmelia.utils.EmailUtils;
import com.elmelia.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;

public class MigrationTo18 {
	private SQLiteDatabase _db;

	public MigrationTo18(SQLiteDatabase db) {
		_db = db;
	}

	public void migrate() {
		migrate_settings();
		migrate_preferences();
		migrate_newMail();
	}

	private void migrate_newMail() {
		String[] sql = {
				"ALTER TABLE newMailsRegistry ADD vibrated BOOLEAN",
		};
		for (String s : sql) {
			_db.execSQL(s);
		}
	}

	public void migrate_preferences() {
		String[] sql = {
				"CREATE TABLE preferences(id INTEGER PRIMARY KEY, enableZebraPattern BOOLEAN, defaultSignature TEXT, vibrateOnNewMail BOOLEAN)",
		};
		for (String s : sql) {
			_db.execSQL(s);
		}
	}

	public void migrate_settings() {
		String[] sql = {
				"ALTER TABLE usedSettings ADD username TEXT",
				"ALTER TABLE usedSettings ADD password TEXT",
		};
		for (String s : sql) {
			_db.execSQL(s);
		}

		// Old ids are collected and deleted only after the loop because MigrationTo17 can link
		// several accounts to one row. Deleting such a row early would make later accounts find
		// null and be skipped. The set also keeps a shared id from being deleted twice.
		HashSet<Integer> settingsToRemove = new HashSet<Integer>();

		ArrayList<Account> accounts = getAll();
		for (Account a : accounts) {
			ProviderSettings incomming = usedSettings_getById(a.incomingId);
			ProviderSettings outgoing = usedSettings_getById(a.outgoingId);

			if (incomming == null || outgoing == null) {
				continue;
			}

			setProperties(incomming, a);
			setProperties(outgoing, a);

			// Each insert creates a fresh row and replaces settings.id, so every account ends up
			// with its own pair even when it shared the originals.
			usedSettings_insert(incomming);
			usedSettings_insert(outgoing);

			settingsToRemove.add(a.incomingId);
			settingsToRemove.add(a.outgoingId);

			a.incomingId = incomming.id;
			a.outgoingId = outgoing.id;
			update(a);
		}

		for (Integer i : settingsToRemove) {
			usedSettings_delete(i);
		}
	}

	public void update(Account a) {
		_db.execSQL("UPDATE accounts SET incomingId=?, outgoingId=? WHERE id = ?", new String[]{
				Integer.toString(a.incomingId),
				Integer.toString(a.outgoingId),
				Integer.toString(a.id),
		});
	}

	private void setProperties(ProviderSettings settings, Account account) {
		// The username is the full email when loginByEmail is set, otherwise whatever
		// EmailUtils.getLocalPart returns. The password comes from the accounts table.
		if (settings.loginByEmail) {
			settings.username = account.email;
		} else {
			settings.username = EmailUtils.getLocalPart(account.email);
		}

		settings.password = account.password;
	}

	public ArrayList<Account> getAll() {
		String sql = "SELECT id, email, password, incomingId, outgoingId FROM accounts";

		Cursor cursor = _db.rawQuery(sql, new String[0]);
		try {
			ArrayList<Account> result = new ArrayList<Account>();

			// An empty table gives an empty list: moveToFirst fails and isAfterLast is already
			// true.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Account a = readAccount(cursor);
				result.add(a);
				cursor.moveToNext();
			}

			return result;
		} finally {
			cursor.close();
		}
	}

	private Account readAccount(Cursor cursor) {
		Account a = new Account();
		int i = 0;
		a.id = cursor.getInt(i++);
		a.email = cursor.getString(i++);
		a.password = cursor.getString(i++);
		a.incomingId = cursor.getInt(i++);
		a.outgoingId = cursor.getInt(i++);

		return a;
	}

	public void usedSettings_insert(ProviderSettings settings) {
		_db.execSQL("INSERT INTO usedSettings(protocol, host, port, ssl, loginByEmail, keepAlive, username, password) VALUES(?,?,?,?,?,?,?,?)", toArgs(settings));
		settings.id = DbUtils.getSingleInt(_db, "SELECT last_insert_rowid() AS id");
	}

	private void usedSettings_delete(int id) {
		_db.execSQL("DELETE FROM usedSettings WHERE id=?", new String[]{Integer.toString(id)});
	}

	public ProviderSettings usedSettings_getById(int id) {
		String sql = "SELECT id, protocol, host, port, ssl, loginByEmail, keepAlive, username, password " +
				"FROM usedSettings WHERE id=?";

		Cursor cursor = _db.rawQuery(sql, new String[]{Integer.toString(id)});
		try {
			// No row with that id gives null, and migrate_settings then skips the account.
			if (!cursor.moveToFirst()) {
				return null;
			}

			return read(cursor);
		} finally {
			cursor.close();
		}
	}

	private ProviderSettings read(Cursor cursor) {
		ProviderSettings pair = new ProviderSettings();
		int j = 0;
		pair.id = cursor.getInt(j++);
		pair.protocol = cursor.getString(j++);
		pair.host = cursor.getString(j++);
		pair.port = cursor.getInt(j++);
		// MigrationTo17 stored booleans as text, so they are read as strings and parsed by
		// Utils.toBoolean. It also receives the field's initial value: false for ssl, true for
		// loginByEmail.
		pair.ssl = Utils.toBoolean(cursor.getString(j++), pair.ssl);
		pair.loginByEmail = Utils.toBoolean(cursor.getString(j++), pair.loginByEmail);
		pair.keepAlive = cursor.getInt(j++);
		pair.username = cursor.getString(j++);
		pair.password = cursor.getString(j++);
		return pair;
	}

	/**
	 * Order matches the eight-column INSERT in usedSettings_insert.
	 */
	private String[] toArgs(ProviderSettings settings) {
		ArrayList<String> args = new ArrayList<String>();

		args.add(settings.protocol);
		args.add(settings.host);
		args.add(Integer.toString(settings.port));
		args.add(Boolean.toString(settings.ssl));
		args.add(Boolean.toString(settings.loginByEmail));
		args.add(Integer.toString(settings.keepAlive));
		args.add(settings.username);
		args.add(settings.password);

		return args.toArray(new String[0]);
	}

	static class Account {
		public int id;
		public String email;
		public String password;
		public int incomingId;
		public int outgoingId;
	}

	/**
	 * Local copy of the settings shape, including the username and password this step adds. For
	 * rows loaded from the table, read replaces keepAlive's initial 60 with the stored value.
	 */
	static class ProviderSettings {
		public int id;
		public String protocol;
		public String host;
		public int port;
		public boolean ssl;
		public int keepAlive = 60;
		@Deprecated
		public boolean loginByEmail = true;
		public String username;
		public String password;
	}
}
