/*
 * Holds one search's account and query, runs it through the Searcher looked up at construction
 * with a limit of 100, and keeps the hits. results starts as an empty list and is replaced only
 * when search returns, so a skipped or failed execute leaves it empty.
 */
package com.elmelia.index;

import com.jalnetor.commons.dependency.DependencyLocator;

import java.util.ArrayList;
import java.util.List;

public class SearchSession {
    private Searcher searcher = DependencyLocator.getInstance3(Searcher.class);
    private String query;
    private String account;

    private List<SearchResult> results = new ArrayList<SearchResult>();

    public List<SearchResult> getResults() {
        return results;
    }

    public SearchSession(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public SearchSession(String account, String query) {
        this.account = account;
        this.query = query;
    }

    public void execute() throws Exception {
        SearchQuery q = new SearchQuery();
        q.account = account;
        q.query = query;
        results = searcher.search(q, 100);
    }
}
