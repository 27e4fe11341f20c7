/*
 * Adds a timestamp column to partialMessages and back-fills it with the current time. The
 * alter-table statements must run first, because the update that follows writes to the new column.
 */
package com.elmelia.database.migrations.content;

import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo36 {
    private SqlDatabase database;

    public MigrationTo36(final SqlDatabase database) {
        this.database = database;
    }

    private void addTimestampColumn() {
        TableBuilder builder = new TableBuilder("partialMessages");
        builder.addIntegerColumn("timestamp");

        for (String sql : builder.getAlterTableStatements()) {
            database.execSQL(sql);
        }

        // fill current timestamps
        String value = DbUtils.dateToString(DateUtils.now());
        // The chain has no where clause, so every existing row gets the same value, written as the
        // string DbUtils.dateToString produces.
        new QueryBuilder(database)
                .updateTable("partialMessages")
                .setString("timestamp", value)
                .execute();
    }

    public void migrate() {
        addTimestampColumn();
    }

}
