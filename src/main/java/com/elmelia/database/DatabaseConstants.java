/*
 * Target schema version that DatabaseMigrator passes to every MigrationRunner.migrate call.
 */
package com.elmelia.database;

public class DatabaseConstants {
    public static final int CURRENT_VERSION = 126;
}
