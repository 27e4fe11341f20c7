/*
 * Field-name queries over lists of objects, reading and writing through FieldAccessor, with
 * criteria given as a flat array alternating a String field name and an expected value. matches
 * requires each pair to hold under AndroidUtils.equal unless its value is this class's WILDCARD,
 * and nullToWildcard turns a null criterion into no constraint. valuesFor reads one key out of
 * such a pair array, while filter, findFirst, maxBy and setFieldForAll work on whole lists.
 */
package com.jalnetor.sandbox.commons;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Converter;

import java.util.Collection;
import java.util.List;

import app.reflect.FieldAccessor;

public class PropertyQueries {
    public static final Object WILDCARD = new Object();

    /**
     * Lets a null criterion mean any value, so the pair ("id", nullToWildcard(id)) with a null id
     * matches every item.
     */
    public static Object nullToWildcard(Object o) {
        return o == null ? WILDCARD : o;
    }

    public static <T> T findFirst(List<T> source, Object... pairs) {
        return AndroidUtils.firstOrNull(filter(source, pairs));
    }

    /**
     * Returns a one-element array holding the value after the first matching key, e.g. ("id", 5,
     * "name", "x") with "name" gives [x], or an empty array if none; the array is always created
     * as Object[] whatever T is.
     */
    public static <T> T[] valuesFor(Object[] pairs, String key) {
        int count = pairs.length / 2;
        for (int i = 0; i < count; i++) {
            if (AndroidUtils.equal((String) pairs[i * 2], key)) {
                Object e = pairs[i * 2 + 1];
                return (T[]) new Object[]{e};
            }
        }
        return (T[]) new Object[0];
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

    // pairs alternate field names and expected values; WILDCARD matches any value
    private static <T> boolean matches(T t, Object... pairs) {
        int count = pairs.length / 2;
        for (int i = 0; i < count; i++) {
            String field = (String) pairs[i * 2];
            Object expectedValue = pairs[i * 2 + 1];
            Object realValue = FieldAccessor.readField(t, field);
            if (expectedValue == WILDCARD) {
                continue;
            }
            if (!AndroidUtils.equal(realValue, expectedValue)) {
                return false;
            }
        }
        return true;
    }

    public static <T, P extends Number & Comparable> T maxBy(Collection<T> source, String fieldName) {
        return AndroidUtils.maxBy(source, fieldExtractor(fieldName));
    }

    /**
     * Writes the same newValue into each element in place and returns a new list of those same
     * elements in source order.
     */
    public static <T> List<T> setFieldForAll(List<T> source, String fieldName, Object newValue) {
        List<T> r = AndroidUtils.newArrayList();
        for (T o : source) {
            FieldAccessor.writeField(o, fieldName, newValue);
            r.add(o);
        }
        return r;
    }
}
