/*
 * Stores mail accounts in the main database, adds their side rows, and on removal clears every
 * table tied to an account. Multi-statement writes share one transaction on db:
 * setTransactionSuccessful is reached only when each step returns normally, and endTransaction
 * runs in finally either way. Reads map rows to AccountModel through readAccount, directly or
 * through the reader field. Removal first deletes rows matched by account id or by the stored
 * email, then the account row, then offline and replication data matched by the model's email.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.AccountColors;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.RowReader;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.DefaultRules;

import java.util.ArrayList;

public class AccountsRepository {
	/**
	 * Column list for getAccountById; its order must match the order in which readAccount reads.
	 */
	private String columns = "id, email, color, password, incomingId, outgoingId, ordering";
	private ProviderSettingsCache providerSettings;
	private AccountColors accountDataStore;
	private SqlDatabase db;

	@Inject
	public AccountsRepository(DatabaseManager databaseManager, AccountColors accountDataStore,
			ProviderSettingsCache providerSettings) {
		db = databaseManager.getMainDatabase();
		this.providerSettings = providerSettings;
		this.accountDataStore = accountDataStore;
	}

	/**
	 * Deletes the links between the account's offline folders and their messages. The subquery
	 * text from qb is spliced into the DELETE, and its single placeholder takes accountEmail
	 * through execSQL.
	 */
	private void deleteFolderMessages(String accountEmail) {
		QueryBuilder qb = newQuery();
		qb.select("c.id").join("offlineMailboxFolders", "f").join("offlineMailboxFolderMessages", "c")
				.where("f.email = ? AND f.id = c.folderId").build();
		String sql = String.format("DELETE FROM offlineMailboxFolderMessages WHERE id IN (%s)", qb.toSql());
		db.execSQL(sql, new Object[] { accountEmail });
	}

	/**
	 * Deletes the offline messages reached from the account's folders through the link table,
	 * leaving the folder and link rows in place.
	 */
	private void deleteMessages(String accountEmail) {
		QueryBuilder qb = newQuery();
		qb.select("m.id").join("offlineMailboxFolders", "f").join("offlineMailboxFolderMessages", "c")
				.join("offlineMailboxMessages", "m")
				.where("f.email = ? AND f.id = c.folderId AND c.messageId = m.id").build();
		String sql = String.format("DELETE FROM offlineMailboxMessages WHERE id IN (%s)", qb.toSql());
		db.execSQL(sql, new Object[] { accountEmail });
	}

	/**
	 * The first query only serves as a subquery of folder ids. Replication messages are deleted
	 * through it before the folders, because once the folders are gone the subquery would match
	 * nothing.
	 */
	private void deleteReplicationData(String accountEmail) {
		QueryBuilder qb = newQuery();
		qb.from("replicationFolders").select("id").whereEquals("email", accountEmail);
		newQuery().deleteFrom("replicationMessages").whereInQuery("folderId", qb).build();
		newQuery().deleteFrom("replicationFolders").whereEquals("email", accountEmail).build();
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(db);
	}

	/**
	 * The reads take no column index, so every query handed here must select id, email, color,
	 * password, incomingId, outgoingId and ordering in that order.
	 */
	private AccountModel readAccount(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);

		AccountModel account = new AccountModel();
		account.id = reader.readInt();
		account.email = reader.readString();
		account.color = reader.readInt();
		account.password = reader.readString();
		account.incomingId = reader.readInt();
		account.outgoingId = reader.readInt();
		account.ordering = reader.readInt();
		return account;
	}

	public void addAccount(AccountModel account, ProviderSettings incomingSettings, ProviderSettings outgoingSettings) {
		db.beginTransaction();
		try {
			String sqlInsertAccount = "INSERT INTO accounts(email, color, password, incomingId, outgoingId, ordering) VALUES(?,?,?,?,?,?)";
			String sqlInsertNewMailRegistry = "INSERT INTO newMailsRegistry(email, sessionId, hasNewMails) VALUES(?,?,?)";

			int color = account.color;
			// A color of -1 asks accountDataStore to pick one, and the picked value goes back into
			// the model so the inserted row holds it; any other value is stored as given.
			if (color == -1) {
				account.color = accountDataStore.assignColor(account.email);
			} else {
				accountDataStore.setColor(account.email, color);
			}

			// Settings are saved first so their ids can be copied into the model before the
			// insert; a null settings object leaves the model's id unchanged.
			if (incomingSettings != null) {
				providerSettings.updateSettings(incomingSettings);
				account.incomingId = incomingSettings.id;
			}
			if (outgoingSettings != null) {
				providerSettings.updateSettings(outgoingSettings);
				account.outgoingId = outgoingSettings.id;
			}

			// Every value, numbers included, is bound as a string.
			db.execSQL(sqlInsertAccount, new String[] { account.email, "" + account.color, account.password,
					"" + account.incomingId, "" + account.outgoingId, "" + account.ordering });

			// Read in the same transaction right after the insert, so it yields the new account's
			// row id.
			String sql = "SELECT last_insert_rowid() AS id";
			account.id = DbUtils.queryInt(db, sql);

			// add row to newMailsRegistry
			db.execSQL(sqlInsertNewMailRegistry, new String[] { account.email, "-1", "false" });

			// create default rule for actual account
			DefaultRules.createDefaultConnectionRule(account.email);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Inserts the row exactly as the model holds it, with no color assignment, settings save,
	 * registry row or default rule, then copies the new row id into account.id.
	 */
	public void insertAccount(AccountModel account) {
		String sqlInsertAccount = "INSERT INTO accounts(email, color, password, incomingId, outgoingId, ordering) VALUES(?,?,?,?,?,?)";

		db.beginTransaction();
		try {
			db.execSQL(sqlInsertAccount, new String[] { account.email, "" + account.color, account.password,
					"" + account.incomingId, "" + account.outgoingId, "" + account.ordering });

			String sql = "SELECT last_insert_rowid() AS id";
			account.id = DbUtils.queryInt(db, sql);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns an empty list when the table has no rows; the query has no ORDER BY.
	 */
	public ArrayList<AccountModel> getAccounts() {
		Cursor cursor = db.query("SELECT id, email, color, password, incomingId, outgoingId, ordering FROM accounts",
				new String[] {});

		try {
			ArrayList<AccountModel> accounts = new ArrayList<AccountModel>();

			while (cursor.moveToNext()) {
				AccountModel a = readAccount(cursor);
				accounts.add(a);
			}

			return accounts;
		} finally {
			cursor.close();
		}
	}

	public AccountModel getAccountByEmail(String email) {
		String sql = "SELECT id, email, color, password, incomingId, outgoingId, ordering FROM accounts WHERE email = ?";
		Cursor cursor = db.query(sql, new String[] { email });

		try {
			// Returns null when no account has this email; with several matches only the first row
			// is read.
			if (!cursor.moveToNext())
				return null;

			return readAccount(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Adapts readAccount to the RowReader that readOne takes in getAccountById.
	 */
	RowReader<AccountModel> reader = new RowReader<AccountModel>() {
		@Override
		public AccountModel read(Cursor cursor) {
			return mapToAccount(AccountsRepository.this, cursor);
		}
	};

	static AccountModel mapToAccount(AccountsRepository target, Cursor cursor) {
		return target.readAccount(cursor);
	}

	public AccountModel getAccountById(int id) {
		return newQuery().from("accounts").select(columns).whereEquals("id", "" + id).readOne(reader);
	}

	public int getAccountCount() {
		Cursor cursor = db.query("SELECT COUNT(*) FROM accounts", new String[] {});

		try {
			// COUNT(*) always yields exactly one row, so the result of moveToNext is not checked.
			cursor.moveToNext();

			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	public void removeAccount(final AccountModel account) {
		db.beginTransaction();
		try {
			String accountId = "" + account.id;

			// remove the account
			db.execSQL("DELETE FROM deletedMsgs WHERE accountId = ?", new String[] { accountId });
			db.execSQL("DELETE FROM flaggedMsgs WHERE accountId = ?", new String[] { accountId });
			db.execSQL("DELETE FROM seenMsgs WHERE accountId = ?", new String[] { accountId });
			db.execSQL("DELETE FROM accountPreferences WHERE email IN (SELECT email FROM accounts WHERE id = ?)",
					new String[] { accountId });
			db.execSQL("DELETE FROM newMailsRegistry WHERE email IN (SELECT email FROM accounts WHERE id = ?)",
					new String[] { accountId });
			db.execSQL("DELETE FROM uidsHistory WHERE email IN (SELECT email FROM accounts WHERE id = ?)",
					new String[] { accountId });
			// Removes the two provider settings rows by the ids held in the model, not those in
			// the stored row.
			db.execSQL("DELETE FROM usedSettings WHERE id IN (?, ?)", new Object[] { account.incomingId,
					account.outgoingId });
			db.execSQL("DELETE FROM bookmarks WHERE email IN (SELECT email FROM accounts WHERE id = ?)",
					new String[] { accountId });
			db.execSQL("DELETE FROM folderOptions WHERE email IN (SELECT email FROM accounts WHERE id = ?)",
					new String[] { accountId });
			db.execSQL("DELETE FROM filters WHERE email IN (SELECT email FROM accounts WHERE id = ?)",
					new String[] { accountId });

			Track.me("Bug5", "AccountsRepository / remove() / delete from rules / accountId = %s",
					StringUtils.join(new String[] { accountId }, ", "));
			db.execSQL("DELETE FROM rules WHERE email IN (SELECT email FROM accounts WHERE id = ?)",
					new String[] { accountId });
			// the account row goes last: the statements above look up its email
			db.execSQL("DELETE FROM accounts WHERE id = ?", new String[] { accountId });

			// These deletes match by the model's email, so they do not need the accounts row.
			// Messages go before their folder links, and links before folders, because each delete
			// finds its rows by joining through the tables deleted after it.
			deleteMessages(account.email);
			deleteFolderMessages(account.email);
			db.execSQL("DELETE FROM offlineMailboxFolders WHERE email = ?", new String[] { account.email });
			deleteReplicationData(account.email);

			// Drops the account's entry from accountDataStore, the same store addAccount writes
			// the color to.
			accountDataStore.remove(account.email);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void setColor(String accountEmail, int color) {
		// Updates every account row with this email; the color is bound as a string, while
		// setOrdering passes its int as is.
		newQuery().update("accounts").set("color", "" + color).whereEquals("email", accountEmail).build();
	}

	public void setOrdering(String accountEmail, int ordering) {
		newQuery().update("accounts").set("ordering", ordering).whereEquals("email", accountEmail).build();
	}

	/**
	 * Writes every column of the row with the account's id.
	 */
	public void updateAccount(AccountModel account) {
		// Matches by id and leaves it unchanged. Only the accounts table is touched, so when email
		// changes, rows in the tables removeAccount matches by email keep the old address.
		newQuery().update("accounts").set("email", account.email).set("color", "" + account.color)
				.set("password", account.password).set("incomingId", account.incomingId)
				.set("outgoingId", account.outgoingId).set("ordering", account.ordering)
				.whereEquals("id", account.id).build();
	}

}
