/*
 * Account and query text passed together to a Searcher.
 */
package com.elmelia.index;

public class SearchQuery {
    public String account;
    public String query;
}
