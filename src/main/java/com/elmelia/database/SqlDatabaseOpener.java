/*
 * Turns a file path into an open SqlDatabase; PathDatabaseOpener implements it.
 */
package com.elmelia.database;

public interface SqlDatabaseOpener {

    SqlDatabase openDatabase(String dbPath);

}
