/*
 * Manages per-account local folder rows in the SQLite folders table and builds DbFolder objects
 * from them. Constructing with an account makes sure Drafts, Outbox and Sent rows exist, and
 * getFolderByType creates any other missing row on demand and reads it again. Folders are found by
 * account and type, by row id, or by the "local:<id>" path that DbFolder.getPath produces. Names
 * come from the type rather than from the name column.
 */
package com.elmelia.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmelia.database.DbFactory;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.utils.DbUtils;

public class Folders {
	private SQLiteDatabase _db;
	private Account _account;

	public Folders(Account account) {
		GcTracker.onCtor(this);
		_account = account;
		_db = DbFactory.openDb();
		
		// With a null account no rows are created; lookups by id or path do not use the account.
		if (_account != null) {
			setupFolders();
		}
	}

	private void setupFolders() {
		add(FolderType.Drafts);
		add(FolderType.Outbox);
		add(FolderType.Sent);
	}

	/**
	 * Counting first keeps one row per account and type; errors are tracked and swallowed, so the
	 * caller sees only whether a later read finds the row.
	 */
	private void add(FolderType type) {
		try {
			int count = DbUtils.getSingleInt(_db, "SELECT COUNT(*) FROM folders WHERE accountId = ? AND type = ?", new String[] {
					"" + _account.id, type.toString() });

			if (count == 0) {
				_db.execSQL("INSERT INTO folders(accountId, type) VALUES(?,?)", new String[] { _account.id + "", type.toString() });
			}
		} catch (Exception e) {
			Track.it(e);
		}
	}

	/**
	 * Covers types not created by setup, such as SentUploadQueue, by inserting the row on first
	 * request; it can still return null if the insert failed.
	 */
	public DbFolder getFolderByType(FolderType type) {
		DbFolder folder = doGetFolderByType(type);
		if (folder == null) {
			add(type);
			folder = doGetFolderByType(type);
		}
		return folder;
	}

	private DbFolder doGetFolderByType(FolderType type) {
		Cursor cursor = _db.rawQuery("SELECT id, accountId, type, name FROM folders WHERE accountId = ? AND type = ?", new String[] {
				_account.id + "", type.toString() });

		try {
			if (cursor.moveToFirst()) {
				return readFolder(cursor);
			} else {
				return null;
			}
		} finally {
			cursor.close();
		}
	}
	
	public DbFolder getFolderById(int id) {
		Cursor cursor = _db.rawQuery(
				"SELECT id, accountId, type, name FROM folders WHERE id = ?", 
				new String[] { id + "" });
		try {
			if (cursor.moveToFirst()) {
				return readFolder(cursor);
			} else {
				return null;
			}
		} finally {
			cursor.close();
		}
	}

	public DbFolder getFolderByPath(String folderPath) throws Exception {
		// For example "local:7" becomes "7" and then 7; a non-numeric remainder makes parseInt
		// throw NumberFormatException.
		String pathId = folderPath.replace("local:", "");
		int id = Integer.parseInt(pathId);
		return getFolderById(id);
	}

	/**
	 * Expects columns in the order id, accountId, type, name; the stored type text must equal an
	 * enum constant name, or valueOf throws IllegalArgumentException.
	 */
	private DbFolder readFolder(Cursor cursor) {
		String typeString = cursor.getString(2);
		FolderType type = Enum.valueOf(FolderType.class, typeString);
		DbFolder folder = new DbFolder();
		folder.id = cursor.getInt(0);
		folder.accountId = cursor.getInt(1);
		folder.type = type;
		folder.name = getName(type);
		return folder;
	}

	/**
	 * Only the four local types have names; any other type throws.
	 */
	private String getName(FolderType type) {
		String name;
		if (type == FolderType.Drafts) {
			name = "Drafts";
		} else if (type == FolderType.Outbox) {
			name = "Outbox";
		} else if (type == FolderType.Sent) {
			name = "Sent";
		} else if (type == FolderType.SentUploadQueue) {
			name = "Sent items upload queue";
		} else {
			throw new RuntimeException("Unknown folder type : " + type.toString());
		}
		return name;
	}
}
