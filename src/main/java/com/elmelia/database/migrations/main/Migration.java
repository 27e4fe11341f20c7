/*
 * Main-database migrator that runs hand-written legacy schema steps before the inherited
 * DatabaseMigrator sequence. runMigrations first applies each legacy step whose version threshold
 * is above oldVersion. It then passes the same versions to super.runMigrations, so the legacy
 * tables exist before later migration classes touch them. Each of the three schema methods is
 * public static and executes its statements in array order.
 */
package com.elmelia.database.migrations.main;

import app.migration.DatabaseMigrator;
import com.elmelia.database.SqlDatabase;

public class Migration extends DatabaseMigrator {

    public static boolean enabled = false;

    private void applyLegacyMigrations(final SqlDatabase database, final int oldVersion) {
        // The thresholds are cumulative. With oldVersion -1, all three steps run. With 14,
        // createTablesV15 and clearUidsHistory run. With 15, only clearUidsHistory runs. With 16
        // or higher, none runs.
        if (oldVersion < 0) {
            createInitialTables(database);
        }

        if (oldVersion < 15) {
            createTablesV15(database);
        }

        if (oldVersion < 16) {
            clearUidsHistory(database);
        }
    }

    public static void createInitialTables(final SqlDatabase database) {
        // These are plain CREATE TABLE statements without IF NOT EXISTS, so any table that already
        // exists makes its statement fail.
        String[] queries = {
                "CREATE TABLE accounts(id INTEGER PRIMARY KEY, email TEXT, password TEXT, protocol TEXT)",
                "CREATE TABLE messages(id INTEGER PRIMARY KEY, folderId INTEGER, subject TEXT, [to] TEXT, [cc] TEXT, [bcc] TEXT, [from] TEXT, [text] TEXT, [date] INTEGER, [attachments] TEXT, sendAttemptsCount INTEGER, contentBytesPath TEXT, forwardPath TEXT)",
                "CREATE TABLE folders(id INTEGER PRIMARY KEY, accountId INTEGER, type TEXT, name TEXT, uids TEXT)",
                "CREATE TABLE uidsHistory(id INTEGER PRIMARY KEY, email TEXT, everSeenUids TEXT, lastKnownUid TEXT)",
                "CREATE TABLE deletedMsgs(id INTEGER PRIMARY KEY, accountId INT, uid TEXT)",
                "CREATE TABLE seenMsgs(id INTEGER PRIMARY KEY, accountId INT, uid TEXT)",
                "CREATE TABLE addressBook(id INTEGER PRIMARY KEY, email TEXT, displayName TEXT)"
        };

        for (String query : queries) {
            database.execSQL(query);
        }
    }

    public static void createTablesV15(final SqlDatabase database) {
        // The drop must come before the create, because the CREATE would fail while the old
        // uidsHistory still exists. Dropping the table discards its rows.
        String[] queries = {
                "DROP TABLE uidsHistory",
                "CREATE TABLE uidsHistory(id INTEGER PRIMARY KEY, email TEXT, lastSeenTopUid TEXT, lastSeenTopDate INTEGER)",
                "CREATE TABLE sessionIdTable(lastSessionId INTEGER)",
                "CREATE TABLE newMailsRegistry(email TEXT, sessionId INT, hasNewMails TEXT)"

        };

        for (String query : queries) {
            database.execSQL(query);
        }
    }

    public static void clearUidsHistory(final SqlDatabase database) {
        String[] queries = {
                "DELETE FROM uidsHistory"
        };

        for (String query : queries) {
            database.execSQL(query);
        }
    }

    @Override
    public void runMigrations(final SqlDatabase db, final int oldVersion, final int newVersion) {
        // Legacy steps run before super so that later migrations see the tables created here.
        applyLegacyMigrations(db, oldVersion);
        super.runMigrations(db, oldVersion, newVersion);
    }

}
