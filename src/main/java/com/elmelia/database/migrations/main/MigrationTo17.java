/*
 * Links each account to server settings stored in a new usedSettings table. It first adds
 * incomingId and outgoingId columns to accounts and creates usedSettings. Then, for every account
 * except those with protocol "test", it looks up the built-in incoming and outgoing settings for
 * the account's email and protocol. It stores each settings object once, reusing an existing row
 * that matches on all six fields, and writes the two row ids back to the account. Accounts with
 * protocol "test" keep the NULL ids that the new columns start with.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.SqlDatabase;
import com.elmelia.providers.ProviderFinder;
import com.elmelia.providers.ProviderHelper;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;

import java.util.ArrayList;

public class MigrationTo17 {

	static class AccountRow {
		public int id;
		public String email;
		public String protocol;
		public int incomingId;
		public int outgoingId;
	}

	ProviderFinder providerSettingsSource;
	private SqlDatabase database;

	public MigrationTo17(SqlDatabase database) {
		this.database = database;

		// The provider lookup is resolved once, when the object is built, and getProviderSettings
		// uses it for every account.
		providerSettingsSource = DependencyLocator.getInstance3(ProviderFinder.class);
	}

	private AccountRow readAccount(Cursor cursor) {
		AccountRow r = new AccountRow();
		r.id = cursor.getInt(0);
		r.email = cursor.getString(1);
		r.protocol = cursor.getString(2);
		return r;
	}

	/**
	 * The order must match both the column list of the INSERT in addOrGet and the placeholders in
	 * find. Numbers and booleans become text by concatenation, so port 993 becomes "993" and ssl
	 * true becomes "true".
	 */
	private String[] toSettingsArgs(ProviderSettings settings) {
		return new String[] {
		settings.protocol,
				settings.host,
				settings.port + "",
				settings.ssl + "",
				settings.obsolete_loginByEmail + "",
				settings.keepAlive + "",
		};
	}

	/**
	 * Sets settings.id either way, which is how migrate learns each row id. If two accounts
	 * resolve to the same host, port and flags, the second call finds the first call's row and
	 * inserts nothing.
	 */
	public void addOrGet(ProviderSettings settings) {
		int id = find(settings);
		if (id != -1) {
			settings.id = id;
			return;
		}

		database
				.execSQL("INSERT INTO usedSettings(protocol, host, port, ssl, loginByEmail, keepAlive) VALUES(?,?,?,?,?,?)",
						toSettingsArgs(settings));

		// last_insert_rowid() reports the row added by the INSERT just above, so it must be read
		// right after that insert.
		String sql = "SELECT last_insert_rowid() AS id";
		id = DbUtils.queryInt(database, sql);
		settings.id = id;
	}

	public int find(ProviderSettings settings) {
		String sql = "SELECT id FROM usedSettings WHERE protocol=? AND host=? AND port=? AND ssl=? AND loginByEmail=? AND keepAlive=?";
		String[] args = toSettingsArgs(settings);
		// Returns -1 when no row matches all six values, and addOrGet treats -1 as "not stored
		// yet".
		return DbUtils.queryIntOrDefault(database, sql, args, -1);
	}

	public ArrayList<AccountRow> getAll() {
		String sql = "SELECT id, email, protocol FROM accounts";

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

	public ProviderPair getProviderSettings(String email, String protocol) {
		return ProviderHelper.selectServer(providerSettingsSource.getBuiltIn(email), protocol);
	}

	/**
	 * The schema changes run first because addOrGet, find and update all depend on the new table
	 * and columns.
	 */
	public void migrate() {
		String[] sqls = new String[] {
		"ALTER TABLE accounts ADD incomingId INT",
				"ALTER TABLE accounts ADD outgoingId INT",

				"CREATE TABLE usedSettings(id INTEGER PRIMARY KEY, protocol TEXT, host TEXT, port INT, ssl BOOLEAN, loginByEmail BOOLEAN, keepAlive INT)",
		};
		for (String sql : sqls) {
			database.execSQL(sql);
		}

		for (AccountRow r : getAll()) {

			if (r.protocol.equals("test")) {
				continue;
			}

			ProviderPair pair = getProviderSettings(r.email, r.protocol);
			addOrGet(pair.incoming);
			addOrGet(pair.outgoing);

			// These ids were filled in by the addOrGet calls above. readAccount leaves both fields
			// at 0 until this point.
			r.incomingId = pair.incoming.id;
			r.outgoingId = pair.outgoing.id;
			update(r);
		}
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

}
