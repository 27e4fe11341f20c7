/*
 * Opens the file through DatabaseOpener.openByPath, which may create it, and wraps the handle in
 * AccountChooserDialog.
 */
package com.elmelia.database;

import android.database.sqlite.SQLiteDatabase;

public class PathDatabaseOpener implements SqlDatabaseOpener {

    @Override
    public SqlDatabase openDatabase(String dbPath) {
        SQLiteDatabase db = DatabaseOpener.openByPath(dbPath);
        return new AccountChooserDialog(db);
    }

}
