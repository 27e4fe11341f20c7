/*
 * Adds a text column, contentUri, to partialMessageAttachments and runs each alter-table statement
 * the builder produces, in order.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo49 {
    private SqlDatabase database;

    public MigrationTo49(final SqlDatabase database) {
        this.database = database;
    }

    private void addContentUriColumn() {
        TableBuilder builder = new TableBuilder("partialMessageAttachments");
        // No default is passed for this column.
        builder.addTextColumn("contentUri");

        for (String sql : builder.getAlterTableStatements()) {
            database.execSQL(sql);
        }
    }

    public void migrate() {
        addContentUriColumn();
    }
}
