/*
 * Index-database migrator with no behaviour beyond the inherited DatabaseMigrator.
 */
package com.elmelia.database.migrations.index;

import app.migration.DatabaseMigrator;

public class Migration extends DatabaseMigrator {
}
