/*
 * Adds two boolean preferences with defaults from a fresh Preferences, an isRawTextMode flag on
 * AccountSignatures, and a signatureIsRawTextMode column on messages. The three steps target
 * separate tables and do not depend on one another.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo120 extends BaseMigration {
    public MigrationTo120(SqlDatabase db) {
        super(db);
    }

    private void addMailColorPreferences() {
        Preferences s = new Preferences();

        TableBuilder b = new TableBuilder("preferences");
        // Both defaults are read from the Preferences built above, so existing rows match a new
        // object's initial values.
        b.addBooleanColumnWithDefault("invertMailColors", s.invertMailColors);
        b.addBooleanColumnWithDefault("integrateWithShortcutBadger", s.integrateWithShortcutBadger);
        executeOrderedStatements(b);
    }

    private void addAccountSignaturesRawTextMode() {
        TableBuilder b = new TableBuilder("AccountSignatures");
        // No default is passed for isRawTextMode.
        b.addBooleanColumn("isRawTextMode");
        executeOrderedStatements(b);
    }

    private void addMessagesSignatureRawTextMode() {
        TableBuilder b = new TableBuilder("messages");
        b.addTextColumn("signatureIsRawTextMode");
        executeOrderedStatements(b);
    }

    public void migrate() {
        addMailColorPreferences();
        addAccountSignaturesRawTextMode();
        addMessagesSignatureRawTextMode();
    }
}
