/*
 * Adds snippet text columns to offlineMailboxMessages and messages, and a showSnippets preference
 * whose default comes from a fresh Preferences. The two snippet columns have no default. Their
 * names differ in case: snippet on the offline table, Snippet on messages.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo124 extends BaseMigration {
    public MigrationTo124(SqlDatabase db) {
        super(db);
    }

    private void addMessagesSnippet() {
        TableBuilder b = new TableBuilder("messages");
        b.addTextColumn("Snippet");
        executeOrderedStatements(b);
    }

    private void addOfflineSnippet() {
        TableBuilder b = new TableBuilder("offlineMailboxMessages");
        b.addTextColumn("snippet");
        executeOrderedStatements(b);
    }

    private void addShowSnippetsPreference() {
        Preferences s = new Preferences();

        TableBuilder b = new TableBuilder("preferences");
        b.addBooleanColumnWithDefault("showSnippets", s.showSnippets);
        executeOrderedStatements(b);
    }

    public void migrate() {
        addOfflineSnippet();
        addMessagesSnippet();
        addShowSnippetsPreference();
    }

}
