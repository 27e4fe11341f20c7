/*
 * Adds a download timestamp, two flags and a parent id to partialMessageAttachments. Each default
 * except the timestamp's is read from a newly constructed Attachment2, so the column defaults
 * equal that model's initial field values. The database field is inherited from BaseMigration.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.migrations.main.BaseMigration;
import com.elmelia.models.Attachment2;

public class MigrationTo83 extends BaseMigration {

    public MigrationTo83(final SqlDatabase database) {
        super(database);
    }

    private void addAttachmentFlagColumns() {
        Attachment2 defaults = new Attachment2();
        TableBuilder builder = new TableBuilder("partialMessageAttachments");
        builder.addLongColumn("downloadTimestamp");
        builder.addBooleanColumn("archived", defaults.archived);
        // The column is named isUnpackaged, but its default is read from the unpacked field.
        builder.addBooleanColumn("isUnpackaged", defaults.unpacked);
        builder.addIntegerColumn("parentId", defaults.parentId);

        for (String sql : builder.getAlterTableStatements()) {
            database.execSQL(sql);
        }
    }

    public void migrate() {
        addAttachmentFlagColumns();
    }
}
