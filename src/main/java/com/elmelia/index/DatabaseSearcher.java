/*
 * Searches the injected SearchIndex with the query's account and text and returns at most limit
 * hits, as a subList view of the index's list when it is longer. Any SQLite error, disk I/O errors
 * included, yields an empty list instead of propagating.
 */
package com.elmelia.index;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.google.inject.Inject;
import com.elmelia.content.SearchIndex;

import java.util.Collections;
import java.util.List;

public class DatabaseSearcher implements Searcher {
    private SearchIndex database;

    @Inject
    public DatabaseSearcher(SearchIndex database) {
        this.database = database;
    }

    @Override
    public List<SearchResult> search(SearchQuery query, int limit) {
        try {
            List<SearchResult> results = database.searchInEmail(query.account, query.query);
            return results.size() > limit ? results.subList(0, limit) : results;
        } catch (SQLiteDiskIOException ignored) {
            return Collections.emptyList();
        } catch (SQLiteException ignored) {
            return Collections.emptyList();
        }
    }
}
