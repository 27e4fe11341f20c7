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
    }

    /**
     * Adds a saveToDestination column to preferences, passing the value a newly built Preferences
     * holds for it. Each statement TableBuilder returns is run in order.
     */
    private void copySaveToDestinationPref() {
        Preferences dp = new Preferences();

        TableBuilder tb = new TableBuilder("preferences");
        tb.addColumn("saveToDestination", dp.saveToDestination.getCode());

        for (String sql : tb.toSqlStatements()) {
            database.execSQL(sql);
        }
    }
}
