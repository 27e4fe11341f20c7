/*
 * Adds a TargetEmail text column to the MoveCommands table, with no default, so existing command
 * rows get no value from this step.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo111 extends BaseMigration {
    public MigrationTo111(SqlDatabase db) {
        super(db);
    }

    private void addMoveCommandsTargetEmail() {
        TableBuilder b = new TableBuilder("MoveCommands");
        b.addTextColumn("TargetEmail");
        executeOrderedStatements(b);
    }

    public void migrate() {
        addMoveCommandsTargetEmail();
    }
}
