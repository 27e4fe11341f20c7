/*
 * The whole migration step is one call to BindingGuid.initBinding on the content database; no
 * columns are added here.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.BindingGuid;
import com.elmelia.database.SqlDatabase;

public class MigrationTo68 {
    private SqlDatabase database;

    public MigrationTo68(final SqlDatabase database) {
        this.database = database;
    }

    public void migrate() {
        BindingGuid.initBinding(database);
    }
}
