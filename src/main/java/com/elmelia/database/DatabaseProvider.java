/*
 * Looks up the DatabaseManager on each call and returns its main database; getDatabase and
 * getDefaultDatabase give the same result.
 */
package com.elmelia.database;

import com.jalnetor.commons.dependency.DependencyLocator;

public class DatabaseProvider {

    public static SqlDatabase getDatabase() {
        return getDefaultDatabase();
    }

    public static SqlDatabase getDefaultDatabase() {
        DatabaseManager dm = DependencyLocator.getInstance3(DatabaseManager.class);
        return dm.getMainDatabase();
    }

}
