/*
 * Runs one step, AppUtils.registerCloudPreferences, and changes no table directly from here.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.utils.AppUtils;

public class MigrationTo119 extends BaseMigration {
    public MigrationTo119(SqlDatabase database) {
        super(database);
    }

    public void migrate() {
        AppUtils.registerCloudPreferences();
    }

}
