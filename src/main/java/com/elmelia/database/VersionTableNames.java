/*
 * Table whose presence and content MigrationRunner.queryVersion uses for the schema version.
 */
package com.elmelia.database;

public interface VersionTableNames {
    String VERSION_TABLE = "version";
}
