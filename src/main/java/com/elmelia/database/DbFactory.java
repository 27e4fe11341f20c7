package com.elmelia.database;

import android.database.sqlite.SQLiteDatabase;

import com.elmelia.AppPaths;
import com.elmelia.dependency.Ioc;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.utils.DbUtils2;

public class DbFactory implements IDbFactory {

    public static SQLiteDatabase openDb() {
        return Ioc.get(IDbFactory.class).open();
    }

    private SQLiteDatabase _db;
    private Object _lock = new Object();
    private boolean _migrationDone;

    @Override
    public SQLiteDatabase open() {
        synchronized (_lock) {
            // Every caller shares one open connection once it exists.
            if (_db != null) {
                return _db;
            }

            // Migration runs at most once per factory, before the first open, so the file opened
            // is always named for the current version.
            if (!_migrationDone) {
                // The main database, which takes over a legacy database_v<n>.db file, is migrated
                // by DatabaseManager; its file holds the accounts that setup saves.
                DependencyLocator.getInstance3(DatabaseManager.class).getMainDatabase();
                _migrationDone = true;
            }

            _db = DbUtils2.open(AppPaths.getDatabaseFilePath());
            return _db;
        }
    }
}
