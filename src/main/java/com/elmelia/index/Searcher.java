/*
 * Search contract taking a query and a hit limit; may throw.
 */
package com.elmelia.index;

import java.util.List;

public interface Searcher {
    List<SearchResult> search(SearchQuery query, int limit) throws Exception;
}
