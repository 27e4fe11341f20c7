/*
 * Adds an uploadState column to messages and a linkify column to preferences. Each default is read
 * from a freshly constructed model object, so existing rows start with the value a new
 * MessageDraft or Preferences starts with.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.models.MessageDraft;
import com.elmelia.preferences.Preferences;

public class MigrationTo109 extends BaseMigration {
    public MigrationTo109(SqlDatabase db) {
        super(db);
    }

    private void setUploadStateDefault() {
        // The draft is built only to read its initial uploadState value.
        MessageDraft d = new MessageDraft();

        TableBuilder b = new TableBuilder("messages");
        b.addIntColumnWithDefault("uploadState", d.uploadState);
        executeOrderedStatements(b);
    }

    private void addLinkifyPreference() {
        Preferences db = new Preferences();

        TableBuilder b = new TableBuilder("preferences");
        b.addIntColumnWithDefault("linkify", db.linkify);
        executeOrderedStatements(b);
    }

    public void migrate() {
        setUploadStateDefault();
        addLinkifyPreference();
    }
}
