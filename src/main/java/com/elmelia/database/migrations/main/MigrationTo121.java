/*
 * Adds undo-send columns to messages and accountPreferences, plus a cancel-send interval and
 * protection flags to preferences. It then copies each preferences row's lockingEnabled value into
 * the new protectedByPassword column. migrate adds the preference columns before the copy, since
 * the raw UPDATE names protectedByPassword and would fail on a table that lacks it.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.models.MessageDraft;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;

public class MigrationTo121 extends BaseMigration {
    public MigrationTo121(SqlDatabase db) {
        super(db);
    }

    private void addMessagesCanUndoSent() {
        MessageDraft d = new MessageDraft();

        TableBuilder b = new TableBuilder("messages");
        b.addBooleanColumnWithDefault("canUndoSent", d.canUndoSent);
        executeOrderedStatements(b);
    }

    private void addCancelSentPreferences() {
        Preferences s = new Preferences();

        TableBuilder b = new TableBuilder("preferences");
        // The three defaults come from a fresh Preferences; update_preferences_table later
        // overwrites protectedByPassword.
        b.addIntColumnWithDefault("cancelSentMailInterval", s.cancelSentMailInterval);
        b.addBooleanColumnWithDefault("protectedByPassword", s.protectedByPassword);
        b.addBooleanColumnWithDefault("protectedByFingerprint", s.protectedByFingerprint);
        executeOrderedStatements(b);
    }

    private void addAccountCanUndoSent() {
        AccountPreferences p = new AccountPreferences();

        TableBuilder b = new TableBuilder("accountPreferences");
        b.addBooleanColumnWithDefault("canUndoSent", p.canUndoSent);
        executeOrderedStatements(b);
    }

    public static QueryBuilder getQuery(SqlDatabase database) {
        return new QueryBuilder(database);
    }

    public static void update_preferences_table(SqlDatabase db) {
        SqlDatabase database = db;

        QueryBuilder q = getQuery(database);
        // The formatted statement is UPDATE preferences SET protectedByPassword = lockingEnabled;
        // it has no where clause, so it copies the column in every row.
        q.executeRaw(String.format("UPDATE %s SET %s = %s", "preferences", "protectedByPassword", "lockingEnabled"));
        q.execute();
    }

    public void migrate() {
        addMessagesCanUndoSent();
        addCancelSentPreferences();
        addAccountCanUndoSent();
        update_preferences_table(database);
    }
}
