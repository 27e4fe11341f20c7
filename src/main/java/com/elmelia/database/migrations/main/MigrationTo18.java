/*
 * Gives each account its own copy of its incoming and outgoing usedSettings rows, with username
 * and password added. Such copies are needed because MigrationTo17 may point several accounts at
 * one shared row. For each account, it reads both rows, fills in the credentials, and inserts them
 * as new rows. It then repoints the account at the new rows and finally deletes the old ones.
 * Besides this, migrate creates the preferences table and adds a vibrated column to
 * newMailsRegistry.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.commons.utils.EmailAddressUtils;
import com.elmelia.database.SqlDatabase;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class MigrationTo18 {

	static class UsedSettingsRow {
		public int id;
		public String protocol;
		public String host;
		public int port;
		public boolean ssl;
		/**
		 * Only a default for new objects: readUsedSettings always replaces it with the stored
		 * value.
		 */
		public int keepAlive = 60;
		public String username;
		public String password;
		/**
		 * Defaults to true, and readUsedSettings falls back to this value when the stored text
		 * does not parse as a boolean.
		 */
		@Deprecated
		public boolean loginByEmail = true;
	}

	static class AccountRow {
		public int id;
		public String email;
		public String password;
		public int incomingId;
		public int outgoingId;
	}

	private SqlDatabase database;

	public MigrationTo18(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrate_settings();
		migrate_preferences();
		addVibratedColumn();
	}

	private void addVibratedColumn() {
		String[] sqls = new String[] {
		"ALTER TABLE newMailsRegistry ADD vibrated BOOLEAN" };
		for (String sql : sqls) {
			database.execSQL(sql);
		}
	}

	public void migrate_settings() {
		String[] sqls = new String[] {
		"ALTER TABLE usedSettings ADD username TEXT",
				"ALTER TABLE usedSettings ADD password TEXT",
		};
		for (String sql : sqls) {
			database.execSQL(sql);
		}

		// Shared rows would be added once per account, so a set keeps each old id just once.
		HashSet<Integer> settingsToDelete = new HashSet<Integer>();

		ArrayList<AccountRow> accounts = getAll();
		for (AccountRow account : accounts) {
			UsedSettingsRow incoming = usedSettings_getById(account.incomingId);
			UsedSettingsRow outgoing = usedSettings_getById(account.outgoingId);
			// An account with a missing settings row is left as it is, and its old ids are not
			// scheduled for deletion.
			if (incoming == null || outgoing == null) {
				continue;
			}

			copyCredentials(incoming, account);
			copyCredentials(outgoing, account);

			// Inserting replaces incoming.id and outgoing.id with the new row ids. The old ids are
			// still available from the account fields used just below.
			usedSettings_insert(incoming);
			usedSettings_insert(outgoing);

			// The old ids are only collected here. A later account may still need to read the same
			// shared row, so deleting it now would make that account be skipped.
			settingsToDelete.add(account.incomingId);
			settingsToDelete.add(account.outgoingId);

			account.incomingId = incoming.id;
			account.outgoingId = outgoing.id;
			update(account);
		}

		// Runs only after every account has been repointed, so no account is left referring to a
		// deleted row.
		for (int id : settingsToDelete) {
			deleteUsedSettings(id);
		}
	}

	private void deleteUsedSettings(int id) {
		String sql = "DELETE FROM usedSettings WHERE id=?";
		database.execSQL(sql, new String[] { id + "" });
	}

	private void copyCredentials(UsedSettingsRow settings, AccountRow account) {
		// Username is the full email when logging in by email, otherwise derived from it
		if (settings.loginByEmail) {
			settings.username = account.email;
		} else {
			settings.username = EmailAddressUtils.getLocalPart(account.email);
		}
		settings.password = account.password;
	}

	public void update(AccountRow r) {
		String sql = "UPDATE accounts SET incomingId=?, outgoingId=? WHERE id = ?";

		String[] args = new String[] {
		r.incomingId + "",
				r.outgoingId + "",
				r.id + "",
		};
		database.execSQL(sql, args);
	}

	/**
	 * The id field is not inserted, so each call creates a new row, even for an object that was
	 * read from an existing one.
	 */
	public void usedSettings_insert(UsedSettingsRow settings) {
		database.execSQL("INSERT INTO usedSettings(protocol, host, port, ssl, loginByEmail, keepAlive, username, password) VALUES(?,?,?,?,?,?,?,?)",
				toSettingsArgs(settings));

		String sql = "SELECT last_insert_rowid() AS id";
		int id = DbUtils.queryInt(database, sql);
		settings.id = id;
	}

	public UsedSettingsRow usedSettings_getById(int id) {
		String sql = "SELECT id, protocol, host, port, ssl, loginByEmail, keepAlive, username, password FROM usedSettings WHERE id=?";
		Cursor c = database.query(sql, new String[] { id + "" });
		try {
			if (c.moveToNext()) {
				return readUsedSettings(c);
			}
			return null;
		} finally {
			c.close();
		}
	}

	private UsedSettingsRow readUsedSettings(Cursor cursor) {
		UsedSettingsRow r = new UsedSettingsRow();
		r.id = cursor.getInt(0);
		r.protocol = cursor.getString(1);
		r.host = cursor.getString(2);
		r.port = cursor.getInt(3);
		// Booleans are stored as text such as "true". If the text does not parse, the field keeps
		// its default: false for ssl and true for loginByEmail.
		r.ssl = AppUtils.parseBooleanOr(cursor.getString(4), r.ssl);
		r.loginByEmail = AppUtils.parseBooleanOr(cursor.getString(5), r.loginByEmail);
		r.keepAlive = cursor.getInt(6);
		r.username = cursor.getString(7);
		r.password = cursor.getString(8);
		return r;
	}

	/**
	 * The order matches the eight columns of the INSERT in usedSettings_insert. The username and
	 * password strings are passed unchanged.
	 */
	private String[] toSettingsArgs(UsedSettingsRow settings) {
		return new String[] {
		settings.protocol,
				settings.host,
				settings.port + "",
				settings.ssl + "",
				settings.loginByEmail + "",
				settings.keepAlive + "",
				settings.username,
				settings.password,
		};
	}

	public ArrayList<AccountRow> getAll() {
		String sql = "SELECT id, email, password, incomingId, outgoingId FROM accounts";

		Cursor c = database.query(sql, new String[] {});
		try {
			ArrayList<AccountRow> rows = new ArrayList<AccountRow>();
			while (c.moveToNext()) {
				AccountRow r = readAccount(c);
				rows.add(r);
			}
			return rows;
		} finally {
			c.close();
		}
	}

	private AccountRow readAccount(Cursor cursor) {
		AccountRow r = new AccountRow();
		r.id = cursor.getInt(0);
		r.email = cursor.getString(1);
		r.password = cursor.getString(2);
		r.incomingId = cursor.getInt(3);
		r.outgoingId = cursor.getInt(4);
		return r;
	}

	public void migrate_preferences() {
		String[] sqls = new String[] {
		"CREATE TABLE preferences(id INTEGER PRIMARY KEY, enableZebraPattern BOOLEAN, defaultSignature TEXT, vibrateOnNewMail BOOLEAN)",
		};
		for (String sql : sqls) {
			database.execSQL(sql);
		}
	}

}
