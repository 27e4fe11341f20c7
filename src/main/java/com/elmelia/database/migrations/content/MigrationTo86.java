/*
 * Adds body-part, hidden, locator, type and parentType columns to partialMessageAttachments, with
 * defaults taken from a new Attachment2. It then rewrites the parent fields of every row.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.migrations.main.BaseMigration;
import com.elmelia.models.Attachment2;

public class MigrationTo86 extends BaseMigration {

    public MigrationTo86(final SqlDatabase database) {
        super(database);
    }

    private void addBodyPartColumns() {
        Attachment2 defaults = new Attachment2();
        TableBuilder builder = new TableBuilder("partialMessageAttachments");

        builder.addBooleanColumn("isBodyPart", defaults.isBodyPart);
        builder.addBooleanColumn("isHidden", defaults.hidden);
        builder.addTextColumn("locator", defaults.locator);
        builder.addIntegerColumn("type", defaults.type);
        // parentType takes a literal default of 0 rather than a model value.
        builder.addIntegerColumn("parentType", 0);

        for (String sql : builder.getAlterTableStatements()) {
            database.execSQL(sql);
        }

        // This must run after the alter statements because it writes parentType. The chain has no
        // filter, so every existing row ends with parentId -1 and parentType 1.
        new QueryBuilder(database).updateTable("partialMessageAttachments")
                .setInt("parentId", -1)
                .setValue("parentType", 1)
                .execute();
    }

    public void migrate() {
        addBodyPartColumns();
    }
}
