package com.elmelia.database;

import android.database.sqlite.SQLiteDatabase;

import com.elmelia.dependency.Ioc;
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
                DbMigration.migrate(DbVersion.version);
                _migrationDone = true;
            }

            DbName file = new DbName(DbVersion.version);
            _db = DbUtils2.open(file.toString());
            return _db;
        }
    }
}
