/*
 * Stores per-account preferences in the "accountPreferences" table of the main database, with rows
 * looked up by email. loadByEmail selects the matching row and readAccount maps its columns into
 * an AccountPreferences. If no row matches, loadByEmail returns a new AccountPreferences for that
 * email without writing it. save runs inside one transaction: it deletes every row with the
 * preferences' email, then inserts the values built by toValues, so afterwards one row holds that
 * email. readAccount, toValues and the TABLE column list must all keep the same column order.
 */
package com.elmelia.preferences;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.SqlTable;
import com.elmelia.pgp.EncryptionMode;

public class AccountPreferencesDao {
	private static final String TABLE_NAME = "accountPreferences";
	/**
	 * The 41 columns listed here are matched by position, both by readAccount (after its leading
	 * id) and by the array toValues returns. Adding a column means changing all three in the same
	 * place in the order. The "copyOnDelete" column holds AccountPreferences.trashFolder.
	 */
	private static final SqlTable TABLE = new SqlTable(TABLE_NAME,
			"email, emailPersonal, accountNickname, copyOnDelete, draftsFolder, sentFolder, spamFolder, saveSentOnPhone, " +
					"autoCc, autoBcc, checkMailInterval, connectionMode, signature, pop3order, deleteOnPhoneOnly, " +
					"deleteOnPhoneWhenRemovedOnServer, wasPathsUpgraded, indexingMode, limitDaysToPreload, daysToPreload, " +
					"replyTo, accountToReuse, collblob, hierarchySyncDate, trashName, sentName, spamName, " +
					"migrateEwsIds, migrateAttachmentsEwsIds, tooManyContacts, requestDeliveryReport, requestReadReceipt, " +
					"archiveFolder, archiveName, spamAutoMove, cryptoMode, encryptByDefault, signByDefault, hierarchyDelimiter, " +
					"defaultComposeAccount, canUndoSent");
	/**
	 * Set once by whichever constructor runs, and shared by every query and transaction in this
	 * class.
	 */
	private SqlDatabase database;

	@Inject
	public AccountPreferencesDao(DatabaseManager databaseManager) {
		this.database = databaseManager.getMainDatabase();
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(database);
	}

	/**
	 * Reads one int into id, then one value per listed column, in list order; moving a single call
	 * shifts every later field onto the wrong column.
	 */
	private AccountPreferences readAccount(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		AccountPreferences result = new AccountPreferences();
		result.id = reader.readInt();
		result.email = reader.readString();
		result.emailPersonal = reader.readString();
		result.accountNickname = reader.readString();
		result.trashFolder = reader.readString();
		result.draftsFolder = reader.readString();
		result.sentFolder = reader.readString();
		result.spamFolder = reader.readString();
		// Each readBoolean and readIntOr call is passed the value a fresh AccountPreferences
		// already holds in that field.
		result.saveSentOnPhone = reader.readBoolean(result.saveSentOnPhone);
		result.autoCc = reader.readString();
		result.autoBcc = reader.readString();
		result.checkMailIntervalMinutes = reader.readIntOr(result.checkMailIntervalMinutes);
		result.connectionMode = reader.readIntOr(result.connectionMode);
		result.signature = reader.readString();
		result.pop3order = reader.readInt();
		result.deleteOnPhoneOnly = reader.readBoolean(result.deleteOnPhoneOnly);
		result.deleteOnPhoneWhenRemovedOnServer = reader.readBoolean(result.deleteOnPhoneWhenRemovedOnServer);
		result.wasPathsUpgraded = reader.readBoolean(result.wasPathsUpgraded);
		result.indexingMode = reader.readInt();
		result.limitDaysToPreload = reader.readBoolean(result.limitDaysToPreload);
		result.daysToPreload = reader.readInt();
		result.replyTo = reader.readString();
		result.accountToReuse = reader.readString();
		result.collblob = reader.readString();
		// Read back as a date from the text that DbUtils.dateToString produced in toValues.
		result.hierarchySyncDate = reader.readDate();
		result.trashName = reader.readString();
		result.sentName = reader.readString();
		result.spamName = reader.readString();
		result.migrateEwsIds = reader.readBoolean(result.migrateEwsIds);
		result.migrateAttachmentsEwsIds = reader.readBoolean(result.migrateAttachmentsEwsIds);
		result.tooManyContacts = reader.readBoolean(result.tooManyContacts);
		result.requestDeliveryReport = reader.readBoolean(result.requestDeliveryReport);
		result.requestReadReceipt = reader.readBoolean(result.requestReadReceipt);
		result.archiveFolder = reader.readString();
		result.archiveName = reader.readString();
		result.spamAutoMove = reader.readBoolean(result.spamAutoMove);
		// The stored column holds the EncryptionMode's integer code, written with getCode in
		// toValues and mapped back here with fromCode.
		result.cryptoMode = EncryptionMode.fromCode(reader.readInt());
		result.encryptByDefault = reader.readBoolean(result.encryptByDefault);
		result.signByDefault = reader.readBoolean(result.signByDefault);
		result.hierarchyDelimiter = reader.readString();
		result.defaultComposeAccount = reader.readString();
		result.canUndoSent = reader.readBoolean(result.canUndoSent);
		return result;
	}

	/**
	 * Every value is sent as a String. Booleans and ints are turned into text by string
	 * concatenation, for example true becomes "true" and 15 becomes "15". String fields are passed
	 * through as they are.
	 */
	private String[] toValues(AccountPreferences preferences) {
		String email = preferences.email;
		String emailPersonal = preferences.emailPersonal;
		String accountNickname = preferences.accountNickname;
		String copyOnDelete = preferences.trashFolder;
		String draftsFolder = preferences.draftsFolder;
		String sentFolder = preferences.sentFolder;
		String spamFolder = preferences.spamFolder;
		String saveSentOnPhone = preferences.saveSentOnPhone + "";
		String autoCc = preferences.autoCc;
		String autoBcc = preferences.autoBcc;
		String checkMailInterval = preferences.checkMailIntervalMinutes + "";
		String connectionMode = preferences.connectionMode + "";
		String signature = preferences.signature;
		String pop3order = preferences.pop3order + "";
		String deleteOnPhoneOnly = preferences.deleteOnPhoneOnly + "";
		String deleteOnPhoneWhenRemovedOnServer = preferences.deleteOnPhoneWhenRemovedOnServer + "";
		String wasPathsUpgraded = preferences.wasPathsUpgraded + "";
		String indexingMode = preferences.indexingMode + "";
		String limitDaysToPreload = preferences.limitDaysToPreload + "";
		String daysToPreload = preferences.daysToPreload + "";
		String replyTo = preferences.replyTo;
		String accountToReuse = preferences.accountToReuse;
		String collblob = preferences.collblob;
		String hierarchySyncDate = DbUtils.dateToString(preferences.hierarchySyncDate);
		String trashName = preferences.trashName;
		String sentName = preferences.sentName;
		String spamName = preferences.spamName;
		String migrateEwsIds = preferences.migrateEwsIds + "";
		String migrateAttachmentsEwsIds = preferences.migrateAttachmentsEwsIds + "";
		String tooManyContacts = preferences.tooManyContacts + "";
		String requestDeliveryReport = preferences.requestDeliveryReport + "";
		String requestReadReceipt = preferences.requestReadReceipt + "";
		String archiveFolder = preferences.archiveFolder;
		String archiveName = preferences.archiveName;
		String spamAutoMove = preferences.spamAutoMove + "";
		String cryptoMode = preferences.cryptoMode.getCode() + "";
		String encryptByDefault = preferences.encryptByDefault + "";
		String signByDefault = preferences.signByDefault + "";
		String hierarchyDelimiter = preferences.hierarchyDelimiter;
		String defaultComposeAccount = preferences.defaultComposeAccount;
		String canUndoSent = preferences.canUndoSent + "";

		// The array has 41 entries, one for each TABLE column, in the same order, because the
		// insert binds them by position.
		return new String[]{email, emailPersonal,
				accountNickname, copyOnDelete, draftsFolder, sentFolder, spamFolder, saveSentOnPhone,
				autoCc, autoBcc, checkMailInterval, connectionMode, signature, pop3order,
				deleteOnPhoneOnly, deleteOnPhoneWhenRemovedOnServer, wasPathsUpgraded, indexingMode,
				limitDaysToPreload, daysToPreload, replyTo, accountToReuse, collblob, hierarchySyncDate,
				trashName, sentName, spamName, migrateEwsIds, migrateAttachmentsEwsIds, tooManyContacts,
				requestDeliveryReport, requestReadReceipt, archiveFolder, archiveName, spamAutoMove,
				cryptoMode, encryptByDefault, signByDefault, hierarchyDelimiter, defaultComposeAccount,
				canUndoSent};
	}

	/**
	 * Only the first matching row is read. The finally block closes the cursor on both returns and
	 * also when readAccount throws.
	 */
	public AccountPreferences loadByEmail(String email) {
		String sql = TABLE.getSelectSql("WHERE email = ?");
		Cursor cursor = database.query(sql, new String[]{email});
		try {
			if (!cursor.moveToNext()) {
				return new AccountPreferences(email);
			}
			return readAccount(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * This is the only caller of newQuery. save deletes with raw SQL instead.
	 */
	public void deleteByEmail(String email) {
		newQuery().from(TABLE_NAME).where("email", email).delete();
	}

	/**
	 * Delete and insert run in one transaction so that a reader sees either the old row or the new
	 * one for this email. If either statement throws, setTransactionSuccessful is skipped and
	 * endTransaction still runs in finally.
	 */
	public void save(AccountPreferences preferences) {
		database.beginTransaction();
		try {
			database.execSQL("DELETE FROM " + TABLE_NAME + " WHERE email = ?", new String[]{preferences.email});
			database.execSQL(TABLE.getInsertSql(), toValues(preferences));
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Takes a database directly instead of asking a DatabaseManager for the main one.
	 */
	public AccountPreferencesDao(SqlDatabase database) {
		this.database = database;
	}
}
