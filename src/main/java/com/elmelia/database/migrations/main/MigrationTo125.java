/*
 * Adds two color columns to preferences and rewrites the connection settings of every rule in the
 * connection-management group to a new mode numbering. Matching rules are read into ConnectionRule
 * objects and both mode fields are remapped. A check interval of -1 becomes 15, and results are
 * written back one update per rule inside a single transaction. All mapping happens before the
 * transaction opens, so an unknown mode aborts the step before any row is written.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.elmelia.UnexpectedException;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.rules.RuleGroup;

import java.util.List;

public class MigrationTo125 extends BaseMigration {
    public MigrationTo125(SqlDatabase database) {
        super(database);
    }

    private void addPreferencesColorColumns() {
        {
            TableBuilder b = new TableBuilder("preferences");
            // Both color columns are declared without a default.
            b.addIntColumn("colorPrimary");
            b.addIntColumn("colorPrimaryDark");
            executeOrderedStatements(b);
        }
    }

    /**
     * Holds one rule's id and the three connection fields that are read from rules and written
     * back.
     */
    private static class ConnectionRule {
        public int id;
        protected int connectionModeOnWifi;
        protected int connectionMode;
        protected int checkMailInterval;
    }

    /**
     * Old none (1) stays 1; old all (2) becomes 3 when checkMailInterval is -1 and 4 otherwise;
     * any other value throws UnexpectedException carrying that value. Example: all with interval
     * 30 gives 4.
     */
    private static int mapConnectionMode(int oldRawMode, int checkMailInterval) {
        int newRawMode;
        switch (oldRawMode) {
            case connectionModeOld.none: {
                newRawMode = connectionModeOld.none;
                break;
            }
            case connectionModeOld.all: {
                // new mode depends on whether a check interval was set
                if (checkMailInterval == -1) {
                    newRawMode = 3;
                } else {
                    newRawMode = 4;
                }
                break;
            }
            default: {
                throw new UnexpectedException(oldRawMode);
            }
        }
        return newRawMode;
    }

    private static void updateRulesConnectionModes(SqlDatabase database) {
        QueryBuilder q = new QueryBuilder(database, "rules");
        q.select("id", "connectionModeOnWifi", "connectionMode", "checkMailInterval");
        q.whereEquals("[group]", RuleGroup.ConnectionManagement.getCode());

        // The reader takes columns in the select order: id, connectionModeOnWifi, connectionMode,
        // checkMailInterval.
        List<ConnectionRule> rules = q.readList(new CursorReader<ConnectionRule>() {
            @Override
            public ConnectionRule read(Cursor cursor) {
                com.elmelia.database.RowReader reader = new com.elmelia.database.RowReader(cursor);
                ConnectionRule r = new ConnectionRule();
                r.id = reader.readInt();
                r.connectionModeOnWifi = reader.readInt();
                r.connectionMode = reader.readInt();
                r.checkMailInterval = reader.readInt();
                return r;
            }
        });

        for (ConnectionRule r : rules) {
            // Both modes are mapped with the interval as read; the -1 replacement comes
            // afterwards, since mapping with 15 would turn an old all into 4 instead of 3.
            r.connectionModeOnWifi = mapConnectionMode(r.connectionModeOnWifi, r.checkMailInterval);
            r.connectionMode = mapConnectionMode(r.connectionMode, r.checkMailInterval);
            if (r.checkMailInterval == -1) {
                r.checkMailInterval = 15;
            }
        }

        // setTransactionSuccessful is reached only after every rule's update has run;
        // endTransaction runs in finally either way.
        database.beginTransaction();
        try {
            for (ConnectionRule r : rules) {
                // A fresh builder per rule keeps each update's set and where clauses separate from
                // the previous rule's.
                q = new QueryBuilder(database, "rules");
                q.set("connectionModeOnWifi", r.connectionModeOnWifi);
                q.set("connectionMode", r.connectionMode);
                q.set("checkMailInterval", r.checkMailInterval);
                q.whereEquals("id", r.id);
                q.prepareUpdate();
                q.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    public void migrate() {
        addPreferencesColorColumns();
        updateRulesConnectionModes(database);
    }

    /**
     * Old raw mode values, declared as compile-time constants so they can serve as case labels in
     * mapConnectionMode.
     */
    private static class connectionModeOld {
        public static final int none = 1;
        public static final int all = 2;
    }

}
