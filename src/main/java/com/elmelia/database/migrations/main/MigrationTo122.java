/*
 * Adds a listUnsubscribe text column, with no default, to the offlineMailboxMessages table;
 * migrate runs only this step.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo122 extends BaseMigration {
    public MigrationTo122(SqlDatabase database) {
        super(database);
    }

    private void addListUnsubscribe() {
        TableBuilder b = new TableBuilder("offlineMailboxMessages");
        b.addTextColumn("listUnsubscribe");
        executeOrderedStatements(b);
    }

    public void migrate() {
        addListUnsubscribe();
    }

}
