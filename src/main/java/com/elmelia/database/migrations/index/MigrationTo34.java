/*
 * Builds the initial search-index schema in four steps. It creates a version table with
 * TableBuilder, an FTS3 virtual table idx for full-text search over message text and headers, a
 * plain idxData side table, and a counters table. migrate runs these steps in that order.
 */
package com.elmelia.database.migrations.index;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo34 {
    private SqlDatabase database;

    public MigrationTo34(final SqlDatabase database) {
        this.database = database;
    }

    private void createCountersTable() {
        new QueryBuilder(database)
                .sqlStatement("CREATE TABLE counters(inserts INTEGER)")
                .execute();

        // This insert must follow the CREATE above, and it seeds the single counter row with
        // inserts written as the string 0.
        new QueryBuilder(database)
                .insertInto("counters")
                .setString("inserts", "0")
                .execute();
    }

    private void createIdxDataTable() {
        // The idxData columns have no declared types, so SQLite gives them no type affinity.
        new QueryBuilder(database)
                .sqlStatement("CREATE TABLE idxData([guid], [email], [uid], [plainContentId], [plainCharset], [htmlContentId], [htmlCharset])")
                .execute();
    }

    private void createIdxTable() {
        // The bracketed names quote column names such as to and from, which are SQL keywords.
        new QueryBuilder(database)
                .sqlStatement("CREATE VIRTUAL TABLE idx USING FTS3([guid], [text], [subject], [to], [from], [cc])")
                .execute();
    }

    private void addVersionColumn() {
        TableBuilder builder = new TableBuilder("version");
        builder.addIdColumn();
        builder.addIntegerColumn("version");

        for (String sql : builder.getCreateTableStatements()) {
            database.execSQL(sql);
        }
    }

    public void migrate() {
        addVersionColumn();
        createIdxTable();
        createIdxDataTable();
        createCountersTable();
    }

}
