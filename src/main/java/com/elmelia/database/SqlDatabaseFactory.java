/*
 * Produces an SqlDatabase without needing a path from the caller.
 */
package com.elmelia.database;

public interface SqlDatabaseFactory {

    SqlDatabase create();

}
