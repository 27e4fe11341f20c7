/*
 * Adds a boolean invalid column to partialMessages through the builder's alter-table statements.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo44 {
    private SqlDatabase database;

    public MigrationTo44(final SqlDatabase database) {
        this.database = database;
    }

    private void addInvalidColumn() {
        TableBuilder builder = new TableBuilder("partialMessages");
        // The second argument passes false as the column's default.
        builder.addBooleanColumn("invalid", false);

        for (String sql : builder.getAlterTableStatements()) {
            database.execSQL(sql);
        }
    }

    public void migrate() {
        addInvalidColumn();
    }
}
