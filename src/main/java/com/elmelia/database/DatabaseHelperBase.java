/*
 * Resolves its collaborators from DependencyLocator when constructed. onRefresh drops the cached
 * content database and tells the search index to forget its database, while onStart does nothing
 * here.
 */
package com.elmelia.database;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.content.SearchIndex;

public class DatabaseHelperBase {

    private IntPairEvent initDependency = DependencyLocator.getInstance3(IntPairEvent.class);
    private DatabaseManagerImpl databaseManager = DependencyLocator.getInstance3(DatabaseManagerImpl.class);
    private SearchIndex contentDatabaseManager = DependencyLocator.getInstance3(SearchIndex.class);

    public DatabaseHelperBase() {
        init();
    }

    private void init() {
    }

    protected void onStart() {

    }

    protected void onRefresh() {
        databaseManager.invalidateContent();
        contentDatabaseManager.forgetDatabase();
    }
}
