/*
 * Schema step 17 links each account to its incoming and outgoing server settings, stored in a new
 * usedSettings table. migrate adds the columns and the table. For each account it then fetches the
 * local setup settings for the account's email from MailSettings, stores each settings row once,
 * and writes the row ids back to the account. Accounts with protocol "test" are skipped, so their
 * new columns stay NULL.
 */
package com.elmelia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmelia.dependency.Ioc;
import com.elmelia.providers.MailSettings;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.SettingsPair;
import com.elmelia.providers.SettingsUtils;
import com.elmelia.utils.DbUtils;

import java.util.ArrayList;

public class MigrationTo17 {
	private SQLiteDatabase _db;
	MailSettings _mailSettings;

	public MigrationTo17(SQLiteDatabase db) {
		_db = db;
		// MailSettings is resolved from Ioc here, so the container must be set up before this
		// migration is built.
		_mailSettings = Ioc.get(MailSettings.class);
	}

	public void migrate() {
		String[] sql = {
				"ALTER TABLE accounts ADD incomingId INT",
				"ALTER TABLE accounts ADD outgoingId INT",

				"CREATE TABLE usedSettings(id INTEGER PRIMARY KEY, protocol TEXT, host TEXT, port INT, ssl BOOLEAN, loginByEmail BOOLEAN, keepAlive INT)",
		};
		for (String s : sql) {
			_db.execSQL(s);
		}

		ArrayList<Account> accounts = getAll();
		for (Account a : accounts) {
			if (a.protocol.equals("test")) {
				continue;
			}

			SettingsPair pair = getProviderSettings(a.email, a.protocol);
			addOrGet(pair.incoming);
			addOrGet(pair.outgoing);
			a.incomingId = pair.incoming.id;
			a.outgoingId = pair.outgoing.id;

			update(a);
		}
	}

	public void addOrGet(ProviderSettings settings) {
		// Identical settings reuse one row: the lookup compares all six columns, so two accounts
		// on the same provider share one id.
		int id = find(settings);
		if (id != -1) {
			settings.id = id;
		} else {
			_db.execSQL("INSERT INTO usedSettings(protocol, host, port, ssl, loginByEmail, keepAlive) VALUES(?,?,?,?,?,?)", toArgs(settings));
			// The new id comes from last_insert_rowid on the same connection. It is written into
			// settings so that migrate can copy it onto the account.
			settings.id = DbUtils.getSingleInt(_db, "SELECT last_insert_rowid() AS id");
		}
	}

	public int find(ProviderSettings settings) {
		String sql = "SELECT id FROM usedSettings WHERE protocol=? AND host=? AND port=? AND ssl=? AND loginByEmail=? AND keepAlive=?";
		return DbUtils.getSingleInt(_db, sql, toArgs(settings), -1);
	}

	public void update(Account a) {
		_db.execSQL("UPDATE accounts SET incomingId=?, outgoingId=? WHERE id = ?", new String[]{
				Integer.toString(a.incomingId),
				Integer.toString(a.outgoingId),
				Integer.toString(a.id),
		});
	}

	public ArrayList<Account> getAll() {
		String sql = "SELECT id, email, protocol FROM accounts";

		Cursor cursor = _db.rawQuery(sql, new String[0]);
		try {
			ArrayList<Account> result = new ArrayList<Account>();

			// On an empty result, moveToFirst leaves the cursor after the last row, so the loop
			// doesn't run and the list comes back empty.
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
		// Indexes follow the SELECT column order: id, email, protocol.
		a.id = cursor.getInt(i++);
		a.email = cursor.getString(i++);
		a.protocol = cursor.getString(i++);

		return a;
	}

	public SettingsPair getProviderSettings(String email, String protocol) {
		ArrayList<ProviderSettings> array = _mailSettings.getLocalSetupSettings(email);
		return SettingsUtils.extract(array, protocol);
	}

	/**
	 * Argument order matches the column lists of both the INSERT and the SELECT. Booleans become
	 * "true" or "false" text, and loginByEmail is filled from obsolete_loginByEmail.
	 */
	private String[] toArgs(ProviderSettings settings) {
		ArrayList<String> args = new ArrayList<String>();

		args.add(settings.protocol);
		args.add(settings.host);
		args.add(Integer.toString(settings.port));
		args.add(Boolean.toString(settings.ssl));
		args.add(Boolean.toString(settings.obsolete_loginByEmail));
		args.add(Integer.toString(settings.keepAlive));

		return args.toArray(new String[0]);
	}

	static class Account {
		public int id;
		public String email;
		public String protocol;
		public int incomingId;
		public int outgoingId;
	}
}
