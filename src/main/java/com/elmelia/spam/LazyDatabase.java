/*
 * Wraps a database that is opened only on first use. Every SqlDatabase call goes through
 * getOpenedDatabase, which creates the database from the factory once and reuses it afterwards. If
 * creation fails, the error is kept, and every later call throws CanNotOpenDatabaseException
 * without retrying. The error stays until a settings change event clears it and lets the next call
 * try again.
 */
package com.elmelia.spam;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ChangeListener2;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.SqlDatabaseFactory;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.CanNotOpenDatabaseException;

import app.events.IntPairEvent;

public class LazyDatabase implements SqlDatabase {

	private SqlDatabaseFactory factory;
	private SqlDatabase database;
	private RuntimeException openError;
	/**
	 * A bus owned by this instance, used only for its settings subscription.
	 */
	private EventBus2 eventBus = AndroidUtils.newEventBus();

	public LazyDatabase(SqlDatabaseFactory factory) {
		this.factory = factory;
		registerListener();
	}

	private void registerListener() {
		IntPairEvent settings = AndroidUtils.getSettingsProvider();
		// The listener only clears the stored error; a database that is already open is kept.
		settings.subscribe(eventBus, new ChangeListener2() {
			@Override
			public void onChanged() {
				onDatabaseChanged(LazyDatabase.this);
			}
		});
	}

	static void onDatabaseChanged(LazyDatabase lazyDatabase) {
		lazyDatabase.clearError();
	}

	private SqlDatabase getOpenedDatabase() {
		if (database != null) {
			return database;
		}
		// A remembered failure is rethrown without calling the factory again.
		if (openError != null) {
			throw new CanNotOpenDatabaseException(openError);
		}
		try {
			database = factory.create();
		} catch (RuntimeException x) {
			// Only RuntimeExceptions are captured; the database field stays null, so the check
			// below throws.
			openError = x;
		}
		if (openError != null) {
			throw new CanNotOpenDatabaseException(openError);
		}
		return database;
	}
	
	private void clearError() {
		// Lets the next call attempt creation again.
		openError = null;
	}

	@Override
	public void update(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		SqlDatabase database = getOpenedDatabase();
		database.update(tableName, values, whereClause, whereArgs);
	}

	@Override
	public Cursor query(String sql, String[] selectionArgs) {
		SqlDatabase database = getOpenedDatabase();
		return database.query(sql, selectionArgs);
	}

	@Override
	public void beginTransaction() {
		SqlDatabase database = getOpenedDatabase();
		database.beginTransaction();
	}

	@Override
	public void insert(String table, String nullColumnHack, ContentValues values) {
		SqlDatabase database = getOpenedDatabase();
		database.insert(table, nullColumnHack, values);
	}

	@Override
	public void close() {
		// close also goes through getOpenedDatabase, so calling it first creates the database if
		// needed and throws when creation fails.
		SqlDatabase database = getOpenedDatabase();
		database.close();
	}

	@Override
	public void endTransaction() {
		SqlDatabase database = getOpenedDatabase();
		database.endTransaction();
	}

	@Override
	public void execSQL(String sql) {
		SqlDatabase database = getOpenedDatabase();
		database.execSQL(sql);
	}

	@Override
	public void setTransactionSuccessful() {
		SqlDatabase database = getOpenedDatabase();
		database.setTransactionSuccessful();
	}

	@Override
	public void execSQL(String sql, Object[] bindArgs) {
		SqlDatabase database = getOpenedDatabase();
		database.execSQL(sql, bindArgs);
	}

}
