/*
 * Unchecked exception carrying the orphaned-search-result text from Strings, so callers need not
 * declare it.
 */
package com.elmelia.exceptions;

import com.elmelia.Strings;

public class OrphanedSearchResultException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public OrphanedSearchResultException() {
        super(Strings.orphanedSearchResult());
    }
}
