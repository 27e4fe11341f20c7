/*
 * Extends both content tables. Download-tracking columns go on partialMessageAttachments, then a
 * preload-failure flag and a size column go on partialMessages. Each helper builds its own
 * TableBuilder and runs only that builder's alter-table statements.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo63 {
    private SqlDatabase database;

    public MigrationTo63(final SqlDatabase database) {
        this.database = database;
    }

    private void addDownloadColumns() {
        TableBuilder builder = new TableBuilder("partialMessageAttachments");
        builder.addTextColumn("downloadPath");
        // Both new booleans default to false.
        builder.addBooleanColumn("downloadCompleted", false);
        builder.addBooleanColumn("isInvalid", false);

        for (String sql : builder.getAlterTableStatements()) {
            database.execSQL(sql);
        }
    }

    private void addFailedPreloadColumns() {
        TableBuilder builder = new TableBuilder("partialMessages");
        builder.addBooleanColumn("failedOnAttachmentsPreload", false);
        // This size column belongs to partialMessages and is separate from the attachment size
        // column; it defaults to 0.
        builder.addIntegerColumn("size", 0);

        for (String sql : builder.getAlterTableStatements()) {
            database.execSQL(sql);
        }
    }

    public void migrate() {
        addDownloadColumns();
        addFailedPreloadColumns();
    }

}
