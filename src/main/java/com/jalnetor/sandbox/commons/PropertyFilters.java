/*
 * Queries lists of arbitrary objects by field name, reading and writing values through
 * FieldAccessor. Criteria come as a flat varargs array alternating a String field name and an
 * expected value; matches applies every pair with AndroidUtils.equal, and the WILDCARD sentinel
 * skips a pair. filter builds a new list of hits, findFirst and removeMatching are built on it,
 * and indexOf scans by position instead. fieldExtractor wraps a field read as a Converter for
 * indexBy and pluck.
 */
package com.jalnetor.sandbox.commons;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Converter;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import app.reflect.FieldAccessor;

public class PropertyFilters {
    /**
     * Compared by identity, so only this instance skips a pair; PropertyQueries.WILDCARD is a
     * different object and would be compared as an ordinary value.
     */
    public static final Object WILDCARD = new Object();

    public static <T> T findFirst(List<T> source, Object... pairs) {
        return AndroidUtils.firstOrNull(filter(source, pairs));
    }

    public static <T> List<T> filter(List<T> source, Object... pairs) {
        List<T> r = AndroidUtils.newArrayList();
        for (T t : source) {
            if (matches(t, pairs)) {
                r.add(t);
            }
        }
        return r;
    }

    public static <T, P> Converter<T, P> fieldExtractor(final String fieldName) {
        return new Converter<T, P>() {
            @Override
            public P get(T t) {
                return FieldAccessor.readField(t, fieldName);
            }
        };
    }

    public static <T, P> Map<P, T> indexBy(List<T> items, String fieldName) {
        return AndroidUtils.indexByKeyList(items, fieldExtractor(fieldName));
    }

    public static <T> int indexOf(List<T> source, Object... pairs) {
        int size = AndroidUtils.sizeOf(source);
        for (int i = 0; i < size; i++) {
            T t = source.get(i);
            boolean matches = matches(t, pairs);
            if (matches) {
                return i;
            }
        }
        return -1;
    }

    // pairs alternate field names and expected values; WILDCARD matches any value
    private static <T> boolean matches(T t, Object... pairs) {
        // Integer division drops a trailing unpaired element, e.g. ("name", "a", "age") checks
        // only name; with no pairs at all every item matches.
        int count = pairs.length / 2;
        for (int i = 0; i < count; i++) {
            String field = (String) pairs[i * 2];
            Object expectedValue = pairs[i * 2 + 1];
            Object realValue = FieldAccessor.readField(t, field);
            if (expectedValue != WILDCARD) {
                if (!AndroidUtils.equal(realValue, expectedValue)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static <T, P> List<P> pluck(Collection<T> source, String fieldName) {
        return AndroidUtils.mapAll(source, fieldExtractor(fieldName));
    }

    /**
     * removeAll compares with equals, so any source element equal to a hit is removed too; source
     * must allow removal.
     */
    public static <T> List<T> removeMatching(List<T> source, Object... pairs) {
        List<T> r = filter(source, pairs);
        source.removeAll(r);
        return r;
    }

    public static void setFieldForAll(List<?> source, String fieldName, Object newValue) {
        for (Object o : source) {
            FieldAccessor.writeField(o, fieldName, newValue);
        }
    }
}
