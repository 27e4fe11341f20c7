/*
 * Upgrades the schema to version 126: it first adds a saveToDestination column to preferences,
 * then creates the identities table. Both steps follow the same pattern: describe the change with
 * a TableBuilder, then run each SQL statement it produces, in order, on the shared database.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo126 {

    private SqlDatabase database;

    public MigrationTo126(SqlDatabase database) {
        this.database = database;
    }

    public void migrate() {
        copySaveToDestinationPref();
        createIdentitiesTable();
    }

    /**
     * Sender identities, read and written by IdentityRepository.
     */
    private void createIdentitiesTable() {
        TableBuilder tb = new TableBuilder("identities");
        tb.autoIncrementId();
        tb.addText("email");
        tb.addText("address");
        tb.addText("name");
        tb.addText("personalName");
        tb.addText("replyTo");
        tb.addText("autoCc");
        tb.addText("autoBcc");
        tb.addInteger("smtpSettingsKey");
        tb.addText("accountToReuse");

        for (String sql : tb.createStatements()) {
            database.execSQL(sql);
        }
    }

    private void copySaveToDestinationPref() {
        Preferences dp = new Preferences();

        TableBuilder tb = new TableBuilder("preferences");
        // The value passed with the column comes from a freshly built Preferences, so it is that
        // class's default saveToDestination code.
        tb.addColumn("saveToDestination", dp.saveToDestination.getCode());

        for (String sql : tb.toSqlStatements()) {
            database.execSQL(sql);
        }
    }
}
