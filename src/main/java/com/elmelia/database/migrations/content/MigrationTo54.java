/*
 * Adds href and attachmentId text columns and an integer size column to partialMessageAttachments
 * in one alter pass.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo54 {
    private SqlDatabase database;

    public MigrationTo54(final SqlDatabase database) {
        this.database = database;
    }

    private void addHrefAndSizeColumns() {
        TableBuilder builder = new TableBuilder("partialMessageAttachments");
        builder.addTextColumn("href");
        builder.addTextColumn("attachmentId");
        // size is the only new column given a default, 0; the two text columns get none.
        builder.addIntegerColumn("size", 0);

        for (String sql : builder.getAlterTableStatements()) {
            database.execSQL(sql);
        }
    }

    public void migrate() {
        addHrefAndSizeColumns();
    }
}
