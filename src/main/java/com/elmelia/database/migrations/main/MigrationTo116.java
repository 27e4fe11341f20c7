/*
 * Adds an IsCopyOnly column to MoveCommands and an isAvatarMode preference. Each default is read
 * from a freshly built OfflineMoveCommand or Preferences, so existing rows start with the model's
 * initial value. The two steps touch separate tables, so either order in migrate gives the same
 * result.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.offlinesession.OfflineMoveCommand;
import com.elmelia.preferences.Preferences;

public class MigrationTo116 extends BaseMigration {
    public MigrationTo116(SqlDatabase db) {
        super(db);
    }

    private void addMoveCommandsIsCopyOnly() {
        OfflineMoveCommand c = new OfflineMoveCommand();

        TableBuilder b = new TableBuilder("MoveCommands");
        b.addBooleanColumnWithDefault("IsCopyOnly", c.isCopyOnly);
        executeOrderedStatements(b);
    }

    private void addIsAvatarModePreference() {
        Preferences s = new Preferences();

        TableBuilder b = new TableBuilder("preferences");
        b.addBooleanColumnWithDefault("isAvatarMode", s.isAvatarMode);
        executeOrderedStatements(b);
    }

    public void migrate() {
        addIsAvatarModePreference();
        addMoveCommandsIsCopyOnly();
    }
}
