/*
 * Opens a database file, reads its schema version from the version table and runs a migrator class
 * from that version to the requested one, closing the file afterwards. queryVersion returns -1
 * when the table is missing, and that is the starting version migrators get for such a file.
 */
package com.elmelia.database;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.database.readers.Readers;

import app.migration.DatabaseMigrator;

public class MigrationRunner {

    public static void migrate(String aDatabasePath, Class<? extends DatabaseMigrator> aClass, int aToVersion) {
        log("[migrate] openDatabase(%s)", aDatabasePath);
        SqlDatabase db = openDb(aDatabasePath);

        try {
            int version = queryVersion(db);
            // The migrator class is created by reflection, so it needs an accessible no-argument
            // constructor; instantiation errors are rethrown wrapped in RuntimeException.
            DatabaseMigrator r = newMigration(aClass);
            r.migrate(db, version, aToVersion);
        } finally {
            log("[migrate] db.close()");
            db.close();
        }
    }

    private static DatabaseMigrator newMigration(Class<? extends DatabaseMigrator> aClass) {
        try {
            return aClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static SqlDatabase openDb(String path) {
        // The opener is looked up from DependencyLocator on every call.
        return DependencyLocator.getInstance3(SqlDatabaseOpener.class).openDatabase(path);
    }

    public static int queryVersion(SqlDatabase db) {
        log("[queryVersion]");

        int k = new QueryBuilder(db).//
                from("sqlite_master"). //
                whereEquals("type", "table"). //
                where("name = ? COLLATE NOCASE", VersionTableNames.VERSION_TABLE). //
                count();

        if (k == 0) {
            log("[queryVersion] Version table not found");
            return -1;
        }

        Integer version = new QueryBuilder(db). //
                select(VersionColumnNames.VERSION_COLUMN). //
                from(VersionTableNames.VERSION_TABLE). //
                selectOne(Readers.INTEGER);
        log("[queryVersion] version = %s", version);
        return version;
    }

    private static void log(String format, Object... args) {
        String s = String.format(format, args);
        Track.it(s, "Database");
    }
}
