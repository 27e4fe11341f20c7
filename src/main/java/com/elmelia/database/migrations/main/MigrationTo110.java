/*
 * Adds three snooze columns to offlineMailboxMessages and a printUsing column to preferences.
 * Existing messages get snoozed = false, while snoozedWhen and snoozedUntil are declared without a
 * default.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo110 extends BaseMigration {
    public MigrationTo110(SqlDatabase db) {
        super(db);
    }

    private void addSnoozeColumns() {
        TableBuilder b = new TableBuilder("offlineMailboxMessages");
        b.addBooleanColumnWithDefault("snoozed", false);
        b.addLongColumn("snoozedWhen");
        b.addLongColumn("snoozedUntil");
        executeOrderedStatements(b);
    }

    private void setPrintUsingPreference() {
        Preferences s = new Preferences();

        TableBuilder b = new TableBuilder("preferences");
        // printUsing is stored as an int, so the default is the getCode() result of a fresh
        // Preferences' printUsing value rather than the value itself.
        b.addIntColumnWithDefault("printUsing", s.printUsing.getCode());
        executeOrderedStatements(b);
    }
    public void migrate() {
        addSnoozeColumns();
        setPrintUsingPreference();
    }
}
