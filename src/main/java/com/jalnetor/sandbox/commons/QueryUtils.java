package com.jalnetor.sandbox.commons;

import java.util.List;

/**
 * Queries over lists of objects by property and value (see PropertyQueries).
 */
public class QueryUtils {
    public static <T> T findFirst(List<T> rows, Object... criteria) {
        return PropertyQueries.findFirst(rows, criteria);
    }
}
