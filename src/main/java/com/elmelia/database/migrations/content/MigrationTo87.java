/*
 * Adds a text smimeType column to partialMessageAttachments. Its default is the smimeType field of
 * a newly constructed Attachment2, so the column default follows whatever that constructor sets.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.migrations.main.BaseMigration;
import com.elmelia.models.Attachment2;

public class MigrationTo87 extends BaseMigration {

    public MigrationTo87(final SqlDatabase database) {
        super(database);
    }

    private void addSmimeTypeColumn() {
        Attachment2 defaults = new Attachment2();
        TableBuilder builder = new TableBuilder("partialMessageAttachments");
        builder.addTextColumn("smimeType", defaults.smimeType);

        // Each statement is executed in the order the builder returns it.
        for (String sql : builder.getAlterTableStatements()) {
            database.execSQL(sql);
        }
    }

    public void migrate() {
        addSmimeTypeColumn();
    }
}
