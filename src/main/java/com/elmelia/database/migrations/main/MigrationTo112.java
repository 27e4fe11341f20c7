/*
 * Adds an AllocatedMessageId text column to the MoveCommands table; no default value is passed,
 * and migrate runs only this one step.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo112 extends BaseMigration {
    public MigrationTo112(SqlDatabase db) {
        super(db);
    }

    private void addMoveCommandsAllocatedMessageId() {
        TableBuilder b = new TableBuilder("MoveCommands");
        b.addTextColumn("AllocatedMessageId");
        executeOrderedStatements(b);
    }

    public void migrate() {
        addMoveCommandsAllocatedMessageId();
    }
}
