/*
 * Opens and hands out the app's main, content, spam and path-based databases.
 */
package com.elmelia.database;

public interface DatabaseManager {

    SqlDatabase openDatabase(String aPath);

    SqlDatabase getSpamDatabase();

    SqlDatabase getMainDatabase();

    SqlDatabase getContentDatabase();

}
