/*
 * Declares an empty subclass of DatabaseMigrator; it adds no members of its own.
 */
package com.elmelia.database.migrations.spam;

import app.migration.DatabaseMigrator;

public class Migration extends DatabaseMigrator {
}
