/*
 * Supplies every repository built on it with the main database, looked up through the dependency
 * locator's DatabaseManager during construction.
 */
package com.jalnetor.database.repository;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.SqlDatabase;

public abstract class DefaultRepository<T extends Record> extends Repository<T> {
    @Override
    protected SqlDatabase openDatabase() {
        return DependencyLocator.getInstance3(DatabaseManager.class).getMainDatabase();
    }
}
