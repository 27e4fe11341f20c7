/*
 * Creates three tables in the content database: a version table, partialMessages and
 * partialMessageAttachments. Each private method fills one TableBuilder with that table's columns
 * and then executes every create-table statement the builder returns, in order, against the
 * database given to the constructor. migrate creates the version table first, then the message
 * table, then the attachment table.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo34 {
    private SqlDatabase database;

    public MigrationTo34(final SqlDatabase database) {
        this.database = database;
    }

    private void addAttachmentColumns() {
        TableBuilder builder = new TableBuilder("partialMessageAttachments");
        builder.addIdColumn();
        // messageId is a plain integer column; the builder is given no reference to
        // partialMessages.
        builder.addIntegerColumn("messageId");
        builder.addTextColumn("section");
        builder.addTextColumn("cid");
        builder.addTextColumn("contentType");
        builder.addTextColumn("fileName");

        // Statements run in the order the builder returns them.
        for (String sql : builder.getCreateTableStatements()) {
            database.execSQL(sql);
        }
    }

    private void addPartialMessageColumns() {
        TableBuilder builder = new TableBuilder("partialMessages");
        builder.addIdColumn();
        builder.addTextColumn("email");
        builder.addTextColumn("uid");
        builder.addTextColumn("plainContentId");
        builder.addTextColumn("plainCharset");
        builder.addTextColumn("htmlContentId");
        builder.addTextColumn("htmlCharset");
        builder.addBooleanColumn("isPreview");

        for (String sql : builder.getCreateTableStatements()) {
            database.execSQL(sql);
        }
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
        addPartialMessageColumns();
        addAttachmentColumns();
    }

}
