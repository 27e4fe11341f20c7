/*
 * Brings each database file up to DatabaseConstants.CURRENT_VERSION through MigrationRunner before
 * it is opened. The main database has an extra step. If the base directory holds a
 * database_v<N>.db, the highest-versioned one is first migrated to version 99 and moved to the
 * main path. It then gets active-record migrations followed by the versioned main migrations.
 */
package com.elmelia.database;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.AppPaths;
import com.elmelia.utils.AppUtils;

import java.io.File;

public class DatabaseMigrator {

    private static final String DATABASE_PREFIX = "database";

    /**
     * Returns null when baseDir is missing or holds no matching file; unmatched names give version
     * -1 and never beat the initial maxVersion. Example: database_v3.db and database_v12.db pick
     * the v12 file; on equal versions the first listed wins.
     */
    private static File findLatestDatabaseFile(String baseDir, String dbName) {

        File d = new File(baseDir);
        if (!d.exists())
            return null;

        File[] files = d.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read; that case is
        // treated as empty.
        if (files == null)
            files = new File[0];

        int maxVersion = -1;
        File maxFile = null;

        for (File f : files) {
            int i = DatabaseFileVersions.versionOf(f, dbName);
            if (i <= maxVersion)
                continue;

            maxVersion = i;
            maxFile = f;
        }

        return maxFile;
    }

    public static void migrateContent() {
        migrateContentAt(AppPaths.getContentDbPath());
    }

    private static void migrateContentAt(String aDatabasePath) {
        MigrationRunner.migrate(aDatabasePath, com.elmelia.database.migrations.content.Migration.class, DatabaseConstants.CURRENT_VERSION);
    }

    /**
     * Index migrations take an explicit path, unlike content and spam, which use fixed paths from
     * AppPaths.
     */
    public static void migrateIndex(String aDatabasePath) {
        migrateIndexAt(aDatabasePath);
    }

    private static void migrateIndexAt(String databaseFilePath) {
        MigrationRunner.migrate(databaseFilePath, com.elmelia.database.migrations.index.Migration.class, DatabaseConstants.CURRENT_VERSION);
    }

    public static void migrateMain(String aDatabasePath, String aBaseDir) {
        File file = findLatestDatabaseFile(aBaseDir, DATABASE_PREFIX);
        if (file != null) {
            String fromPath = file.getPath();
            int fromVersion = DatabaseFileVersions.versionOf(file, DATABASE_PREFIX);
            int toVersion = 99;

            runMainMigrations(fromPath, fromVersion, toVersion);
            // Renaming happens only after the migrations succeed; a rename failure throws, and the
            // following migrateMainAt is not reached.
            renameDatabase(fromPath, aDatabasePath);
        }

        migrateMainAt(aDatabasePath);
    }

    private static void migrateMainAt(String aDatabasePath) {
        // Active-record table migration runs before the versioned main migrations on the same
        // file.
        migrateMainActiveRecords(aDatabasePath);

        MigrationRunner.migrate(aDatabasePath, com.elmelia.database.migrations.main.Migration.class, DatabaseConstants.CURRENT_VERSION);
    }

    private static void runMainMigrations(String aPath, int aFromVersion, int aToVersion) {
        log("Open database %s", aPath);
        SqlDatabase db = openDb(aPath);
        try {
            log("Run migrations");

            // A version table overrides the version parsed from the file name; -1 means no such
            // table. Example: database_v95.db whose table holds 97 migrates from 97 to 99.
            int version = readVersion(db);
            if (version != -1) {
                aFromVersion = version;
            }

            new com.elmelia.database.migrations.main.Migration().migrate(db, aFromVersion, aToVersion);
            log("Migrations completed");
        } finally {
            log("Close database");
            db.close();
        }
    }

    private static void migrateMainActiveRecords(String aPath) {
        log("Migrate main db active records");
        SqlDatabase db = openDb(aPath);

        try {
            ActiveRecordHelper.migrate(db, AppUtils.persistableClasses);
        } finally {
            db.close();
        }
    }

    public static void migrateSpam() {
        migrateSpamAt(AppPaths.getSpamDbPath());
    }

    private static void migrateSpamAt(String aDatabasePath) {
        MigrationRunner.migrate(aDatabasePath, com.elmelia.database.migrations.spam.Migration.class, DatabaseConstants.CURRENT_VERSION);
    }

    private static SqlDatabase openDb(String path) {
        return MigrationRunner.openDb(path);
    }

    private static int readVersion(SqlDatabase db) {
        return MigrationRunner.queryVersion(db);
    }

    private static void renameDatabase(String aOldPath, String aNewPath) {
        File oldFile = new File(aOldPath);
        File newFile = new File(aNewPath);

        boolean ok = oldFile.renameTo(newFile);
        if (!ok) {
            String format = "Can't rename database from %s to %s.";
            throw new RuntimeException(String.format(format, aOldPath, aNewPath));
        }
    }

    private static void log(String format, Object... args) {
        String s = String.format(format, args);
        Track.it(s, "Database");
    }

}
