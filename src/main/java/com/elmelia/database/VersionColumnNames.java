/*
 * Column that MigrationRunner.queryVersion reads the schema version from.
 */
package com.elmelia.database;

public interface VersionColumnNames {
    public String VERSION_COLUMN = "version";
}
