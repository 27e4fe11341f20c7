/*
 * Adds a showMailingListBar boolean column to preferences. Its default comes from a freshly built
 * Preferences, so existing rows take the value a new preferences object starts with.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo123 extends BaseMigration {
    public MigrationTo123(SqlDatabase db) {
        super(db);
    }

    private void addMailingListBarPreference() {
        Preferences s = new Preferences();

        TableBuilder b = new TableBuilder("preferences");
        b.addBooleanColumnWithDefault("showMailingListBar", s.showMailingListBar);
        executeOrderedStatements(b);
    }

    public void migrate() {
        addMailingListBarPreference();
    }
}
