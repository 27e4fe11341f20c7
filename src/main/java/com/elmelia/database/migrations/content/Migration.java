/*
 * Content-database migrator that adds nothing to the inherited DatabaseMigrator.
 */
package com.elmelia.database.migrations.content;

import app.migration.DatabaseMigrator;

public class Migration extends DatabaseMigrator {
}
