/*
 * Contract for obtaining the application's SQLite database; DbFactory implements it.
 */
package com.elmelia.database;

import android.database.sqlite.SQLiteDatabase;

public interface IDbFactory {
	SQLiteDatabase open();
}
