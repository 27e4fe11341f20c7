/*
 * Holds the current schema version number, 28, the same version DbMigration's last step reaches.
 */
package com.elmelia.database;

public class DbVersion {
    public static final int version = 28;
}
