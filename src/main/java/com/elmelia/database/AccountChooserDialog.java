package com.elmelia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * SqlDatabase over an open Android SQLiteDatabase; PathDatabaseOpener hands it out.
 */
public class AccountChooserDialog implements SqlDatabase {
	private SQLiteDatabase db;

	public AccountChooserDialog(SQLiteDatabase db) {
		this.db = db;
	}

	@Override
	public void update(String aTable, ContentValues aArgs, String aWhere, String[] aArgs2) {
		db.update(aTable, aArgs, aWhere, aArgs2);
	}

	@Override
	public Cursor query(String aQuery, String[] aArgs) {
		return db.rawQuery(aQuery, aArgs);
	}

	@Override
	public void beginTransaction() {
		db.beginTransaction();
	}

	@Override
	public void insert(String aTable, String aNullColumnHack, ContentValues aValues) {
		db.insert(aTable, aNullColumnHack, aValues);
	}

	@Override
	public void close() {
		db.close();
	}

	@Override
	public void endTransaction() {
		db.endTransaction();
	}

	@Override
	public void execSQL(String aSql) {
		db.execSQL(aSql);
	}

	@Override
	public void execSQL(String aSql, Object[] args) {
		db.execSQL(aSql, args);
	}

	@Override
	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

}
