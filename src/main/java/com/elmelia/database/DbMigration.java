/*
 * Brings the on-disk database up to a requested schema version. migrate finds the
 * highest-versioned database file and runs, in order and inside one transaction, every step newer
 * than that file. It then renames the file to the target version's name and empties the mail file
 * directory for the old schema name. With no file found, every step runs, starting with the base
 * tables, on a fresh file already named for the target. Later steps rely on tables and columns
 * made by earlier ones, so the order must be kept.
 */
package com.elmelia.database;

import android.database.sqlite.SQLiteDatabase;

import com.elmelia.Paths;
import com.elmelia.utils.DbUtils2;

import java.io.File;

public class DbMigration {

    public static void migrate(int toVersion) {
        DbName existingDb = findLatestDb();
        DbName targetDb = new DbName(toVersion);

        // -1 means no database yet, and it passes every threshold below. Example: a file at
        // version 25 gives 25, so only the steps to 26, 27 and 28 run.
        int sourceVersion = existingDb != null ? existingDb.getVersion() : -1;
        DbName dbNameToUse = existingDb != null ? existingDb : targetDb;

        // An existing file is upgraded in place and renamed only after it has been closed.
        SQLiteDatabase db = DbUtils2.open(dbNameToUse.toString());
        try {
            db.beginTransaction();
            try {
                if (sourceVersion < 0) {
                    migration_012(db);
                }

                if (sourceVersion < 15) {
                    migration_015(db);
                }

                if (sourceVersion < 16) {
                    migration_016(db);
                }

                if (sourceVersion < 17) {
                    migration_to_017(db);
                }

                if (sourceVersion < 18) {
                    migration_to_018(db);
                }

                if (sourceVersion < 19) {
                    migration_to_019(db);
                }

                if (sourceVersion < 20) {
                    new MigrationTo20(db).migrate();
                }

                if (sourceVersion < 21) {
                    new MigrationTo21(db).migrate();
                }

                if (sourceVersion < 22) {
                    new MigrationTo22(db).migrate();
                }

                if (sourceVersion < 23) {
                    new MigrationTo23(db).migrate();
                }

                if (sourceVersion < 24) {
                    new MigrationTo24(db).migrate();
                }

                if (sourceVersion < 25) {
                    new MigrationTo25(db).migrate();
                }

                if (sourceVersion < 26) {
                    new MigrationTo26(db).migrate();
                }

                if (sourceVersion < 27) {
                    new MigrationTo27(db).migrate();
                }

                if (sourceVersion < 28) {
                    new MigrationTo28(db).migrate();
                }

                // Reached only when every step succeeded. Any exception skips it, so
                // endTransaction rolls back all steps and the file keeps its old schema and name.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            db.close();
        }

        // Equal versions mean either a fresh file created under the target name or a file that was
        // already current; neither needs a rename.
        if (dbNameToUse.getVersion() != targetDb.getVersion()) {
            renameDatabase(dbNameToUse, targetDb);
            // Deletes the files in the mail file directory that belongs to the old schema name,
            // once the rename has succeeded.
            removeObsoleteFiles(dbNameToUse.toString());
        }
    }

    private static void renameDatabase(DbName source, DbName target) {
        // move database
        String sourcePath = Paths.getDbDir(source.toString());
        String targetPath = Paths.getDbDir(target.toString());

        // renameTo reports failure by returning false rather than by throwing, so the result is
        // checked and turned into an exception.
        boolean ok = new File(sourcePath).renameTo(new File(targetPath));
        if (!ok) {
            throw new RuntimeException(String.format("Can't rename database from %s to %s.", source.toString(), target.toString()));
        }
    }

    public static void migration_012(SQLiteDatabase db) {
        String[] sql = {
                "CREATE TABLE accounts(id INTEGER PRIMARY KEY, email TEXT, password TEXT, protocol TEXT)",
                "CREATE TABLE messages(id INTEGER PRIMARY KEY, folderId INTEGER, subject TEXT, [to] TEXT, [cc] TEXT, [bcc] TEXT, [from] TEXT, [text] TEXT, [date] INTEGER, [attachments] TEXT, sendAttemptsCount INTEGER, contentBytesPath TEXT, forwardPath TEXT)",
                "CREATE TABLE folders(id INTEGER PRIMARY KEY, accountId INTEGER, type TEXT, name TEXT, uids TEXT)",
                "CREATE TABLE uidsHistory(id INTEGER PRIMARY KEY, email TEXT, everSeenUids TEXT, lastKnownUid TEXT)",
                "CREATE TABLE deletedMsgs(id INTEGER PRIMARY KEY, accountId INT, uid TEXT)",
                "CREATE TABLE seenMsgs(id INTEGER PRIMARY KEY, accountId INT, uid TEXT)",
                "CREATE TABLE addressBook(id INTEGER PRIMARY KEY, email TEXT, displayName TEXT)",
        };

        for (String sqlText : sql) {
            db.execSQL(sqlText);
        }
    }

    /**
     * Replaces uidsHistory with a new column set, discarding its rows. It also adds the session
     * tables that migration_to_019 and MigrationTo18 later change.
     */
    public static void migration_015(SQLiteDatabase db) {
        String[] sql = {
                "DROP TABLE uidsHistory",
                "CREATE TABLE uidsHistory(id INTEGER PRIMARY KEY, email TEXT, lastSeenTopUid TEXT, lastSeenTopDate INTEGER)",
                "CREATE TABLE sessionIdTable(lastSessionId INTEGER)",
                "CREATE TABLE newMailsRegistry(email TEXT, sessionId INT, hasNewMails TEXT)",
        };

        for (String sqlText : sql) {
            db.execSQL(sqlText);
        }
    }

    /**
     * Empties uidsHistory but keeps its structure.
     */
    public static void migration_016(SQLiteDatabase db) {
        String[] sql = {
                "DELETE FROM uidsHistory",
        };

        for (String sqlText : sql) {
            db.execSQL(sqlText);
        }
    }

    public static void migration_to_017(SQLiteDatabase db) {
        new MigrationTo17(db).migrate();
    }

    private static void migration_to_018(SQLiteDatabase db) {
        new MigrationTo18(db).migrate();
    }

    private static void migration_to_019(SQLiteDatabase db) {
        // Resets sessionId to 0 on every newMailsRegistry row.
        String sql = "UPDATE newMailsRegistry SET sessionId=0";
        db.execSQL(sql, new String[0]);
    }

    private static void removeObsoleteFiles(String schemaName) {
        clearDir(Paths.getEmlDir(schemaName));
    }

    private static DbName findLatestDb() {
        File dir = new File(Paths.getDbDir());
        // No directory means no database yet, so migrate starts from the base schema.
        if (!dir.exists()) {
            return null;
        }

        int latestVersion = findLatestVersion(dir);
        if (latestVersion == -1) {
            return null;
        }

        return new DbName(latestVersion);
    }

    private static int findLatestVersion(File dir) {
        int latestVersion = -1;
        for (File file : dir.listFiles()) {
            // DbName.create returns null for files it cannot match; those are ignored, so
            // unrelated files in the directory don't count.
            DbName dbName = DbName.create(file);
            if (dbName == null) {
                continue;
            }

            int version = dbName.getVersion();
            if (version > latestVersion) {
                latestVersion = version;
            }
        }
        return latestVersion;
    }

    private static void clearDir(String dir) {
        if (!new File(dir).exists()) {
            return;
        }

        // Deletes only direct entries; File.delete fails on a subdirectory that still holds files,
        // so such a subdirectory stays.
        for (File file : new File(dir).listFiles()) {
            file.delete();
        }
    }

}
