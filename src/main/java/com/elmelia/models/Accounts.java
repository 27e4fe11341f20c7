/*
 * Stores mail accounts in the SQLite database opened at construction and reads them back as
 * Account objects. Adding an account first saves its incoming and outgoing server settings through
 * the used-settings repository. It then writes their ids into the new account row and seeds a
 * new-mail registry row, all inside one transaction. Removal deletes the account's dependent rows
 * table by table in one transaction, and the account row itself goes last. Every reader maps the
 * selected columns through readAccount, which also gives each account a Folders object.
 */
package com.elmelia.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmelia.database.DbFactory;
import com.elmelia.diag.GcTracker;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.DbUtils;

import java.util.ArrayList;

public class Accounts implements IAccountsService {
	private SQLiteDatabase _db;
	private IUsedSettingsRepository _usedSettings;

	public Accounts() {
		GcTracker.onCtor(this);
		
		openDb();
		_usedSettings = new UsedSettingsRepository();
	}
	
	/* (non-Javadoc)
	 * @see com.elmelia.models.IAccountsService#add(com.elmelia.models.Account, com.elmelia.providers.ProviderSettings, com.elmelia.providers.ProviderSettings)
	 */
	@Override
	public void add(Account account, ProviderSettings incoming, ProviderSettings outgoing) {
		// An Android transaction rolls back in endTransaction unless setTransactionSuccessful was
		// reached, so a failure in any statement on _db undoes this method's inserts.
		_db.beginTransaction();
		try {
			_usedSettings.create(incoming);
			_usedSettings.create(outgoing);
			
			// The ids are copied only after both create calls, because the account row stores them
			// as its links to the settings rows.
			account.incomingId = incoming.id;
			account.outgoingId = outgoing.id;
			
			String sql = "INSERT INTO accounts(email, password, incomingId, outgoingId) VALUES(?,?,?,?)";
			// execSQL takes its bind values as strings, so each int id is concatenated onto an
			// empty string.
			_db.execSQL(sql, new String[] { account.email, account.obsolete_password, "" + account.incomingId, "" + account.outgoingId });

			// last_insert_rowid() returns the rowid of the accounts insert just made on this
			// connection, and that value becomes account.id.
			account.id = DbUtils.getSingleInt(_db, "SELECT last_insert_rowid() AS id");
			
			String sqlNewMailsRegistry = "INSERT INTO newMailsRegistry(email, sessionId, hasNewMails) VALUES(?,?,?)";
			// A new account starts in the registry with session id -1 and hasNewMails false.
			_db.execSQL(sqlNewMailsRegistry, new String[] { account.email, "-1", "false" });
			
			_db.setTransactionSuccessful();
		} finally {
			_db.endTransaction();
		}
	}
	
	@Override
	@Deprecated
	public void obsolete_update(Account account) {
		String sql = "UPDATE accounts SET password=? WHERE id = ?";
		_db.execSQL(sql, new String[] { account.obsolete_password, "" + account.id });
	}

	/* (non-Javadoc)
	 * @see com.elmelia.models.IAccountsService#getCount()
	 */
	@Override
	public int getCount() {
		String sql = "SELECT COUNT(*) FROM accounts";
		Cursor accounts = _db.rawQuery(sql, new String[] {});
		try {
			// COUNT(*) always returns exactly one row, so moveToFirst needs no check here.
			accounts.moveToFirst();
			return accounts.getInt(0);
		} finally {
			accounts.close();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.elmelia.models.IAccountsService#getAll()
	 */
	@Override
	public ArrayList<Account> getAll() {
		String sql = "SELECT id, email, password, incomingId, outgoingId FROM accounts";
		Cursor accounts = _db.rawQuery(sql, new String[] {});
		try {
			ArrayList<Account> result = new ArrayList<Account>();

			// On an empty table moveToFirst leaves the cursor after the last row, so the loop
			// never runs and an empty list is returned.
			accounts.moveToFirst();
			while (!accounts.isAfterLast()) {
				Account entity = readAccount(accounts);
				result.add(entity);
				accounts.moveToNext();
			}	
			
			return result;
		} finally {
			accounts.close();
		}
	}

	/* (non-Javadoc)
	 * @see com.elmelia.models.IAccountsService#getById(int)
	 */
	@Override
	public Account getById(int id) {
		String sql = "SELECT id, email, password, incomingId, outgoingId FROM accounts WHERE id = ?";
		Cursor accounts = _db.rawQuery(sql, new String[] { id + "" });
		try {
			// An unknown id yields null rather than an exception.
			if (!accounts.moveToFirst()) {
				return null;
			}
			
			return readAccount(accounts);
		} finally {
			accounts.close();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.elmelia.models.IAccountsService#getByEmail(java.lang.String)
	 */
	@Override
	public Account getByEmail(String email) {
		// Null is rejected before it can be bound into the query.
		if (email == null) {
			throw new NullPointerException("The email can't be null.");
		}
		
		String sql = "SELECT id, email, password, incomingId, outgoingId FROM accounts WHERE email = ?";
		Cursor accounts = _db.rawQuery(sql, new String[] { email });
		try {
			accounts.moveToFirst();
			// Only the first matching row is read; if several accounts share an email, which one
			// comes first depends on SQLite's row order.
			if (accounts.isAfterLast()) {
				return null;
			}
			
			return readAccount(accounts);
		} finally {
			accounts.close();
		}
	}
	
	private Account readAccount(Cursor accounts) {
		Account entity = new Account();
		// The column indexes follow the SELECT order id, email, password, incomingId, outgoingId,
		// which every query here uses, so changing a SELECT means changing these indexes too.
		entity.id = accounts.getInt(0);
		entity.email = accounts.getString(1);
		entity.obsolete_password = accounts.getString(2);
		entity.incomingId = accounts.getInt(3);
		entity.outgoingId = accounts.getInt(4);
		if (entity.folders == null) {
			entity.folders = new Folders(entity);
		}
		return entity;
	}


	/* (non-Javadoc)
	 * @see com.elmelia.models.IAccountsService#remove(com.elmelia.models.Account)
	 */
	@Override
	public void remove(Account account) {
		_db.beginTransaction();
		try {
			// Children are deleted before parents (attachments, then messages, then folders)
			// because each later statement removes rows that the earlier subqueries walk through.
			String sql = "DELETE FROM attachments WHERE messageId IN (SELECT id FROM messages WHERE folderId IN (SELECT id FROM folders WHERE accountId = ?))";
			_db.execSQL(sql, new String[] { "" + account.id });

			sql = "DELETE FROM messages WHERE folderId IN (SELECT id FROM folders WHERE accountId = ?)";
			_db.execSQL(sql, new String[] { "" + account.id });

			sql = "DELETE FROM folders WHERE accountId = ?";
			_db.execSQL(sql, new String[] { "" + account.id });

			sql = "DELETE FROM deletedMsgs WHERE accountId = ?";
			_db.execSQL(sql, new String[] { "" + account.id });

			sql = "DELETE FROM flaggedMsgs WHERE accountId = ?";
			_db.execSQL(sql, new String[] { "" + account.id });

			sql = "DELETE FROM seenMsgs WHERE accountId = ?";
			_db.execSQL(sql, new String[] { "" + account.id });
			
			// These tables are keyed by email, so they are matched through the accounts row, which
			// is why the accounts row must be deleted last.
			sql = "DELETE FROM accountPreferences WHERE email IN (SELECT email FROM accounts WHERE id = ?)";
			_db.execSQL(sql, new String[] { "" + account.id });
			
			sql = "DELETE FROM newMailsRegistry WHERE email IN (SELECT email FROM accounts WHERE id = ?)";
			_db.execSQL(sql, new String[] { "" + account.id });
			
			sql = "DELETE FROM uidsHistory WHERE email IN (SELECT email FROM accounts WHERE id = ?)";
			_db.execSQL(sql, new String[] { "" + account.id });

			sql = "DELETE FROM messagesListCache WHERE email IN (SELECT email FROM accounts WHERE id = ?)";
			_db.execSQL(sql, new String[] { "" + account.id });

			sql = "DELETE FROM accounts WHERE id = ?";
			_db.execSQL(sql, new String[] { "" + account.id });
			
			_db.setTransactionSuccessful();
		} finally {
			_db.endTransaction();
		}
	}
	
	private void openDb() {
		_db = DbFactory.openDb();
	}
}
