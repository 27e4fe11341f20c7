/*
 * Static string helpers, many of which treat a null input as absent and return false, null, an
 * empty array or -1 instead of throwing, while capitalize, getCharAt, setCharAt, toNonBreaking and
 * the primitive-array joins hand their input straight to String or array code. Case-insensitive
 * search is built on String.regionMatches, the OneOf checks route through the null-safe equals and
 * equalsIgnoreCase, and the object-array joins hand off to the Iterable overload. The class holds
 * no mutable state, so calls can be made in any order.
 */
package com.jalnetor.pub.commons.utils;

import com.jalnetor.pub.clouds.utils.http.PU;

import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Same value indexOfIgnoreCase returns when nothing is found.
     */
    public static final int INDEX_NOT_FOUND = -1;

    /**
     * Upper-cases only the first char by rewriting it through setCharAt; an empty string makes
     * charAt throw, and so does null.
     */
    public static String capitalize(String s) {
        char c0 = getCharAt(s, 0);
        c0 = Character.toUpperCase(c0);
        s = setCharAt(s, 0, c0);
        return s;
    }

    public static boolean contains(String s, String find) {
        if (s == null) {
            return false;
        }
        return s.contains(find);
    }

    /**
     * Slides a case-insensitive window over every start offset from 0 to s.length()-find.length();
     * an empty find matches at offset 0 and returns true, and a find longer than s leaves n
     * negative and returns false.
     */
    public static boolean containsIgnoreCase(String s, String find) {
        if (s == null) return false;
        if (find == null) return false;
        int l = find.length();
        int n = s.length() - l;
        for (int i = 0; i <= n; ++i) {
            if (!s.regionMatches(true, i, find, 0, l)) {
                continue;
            }
            return true;
        }

        return false;
    }

    public static boolean endsWith(String s, String suffix) {
        if (s == null) {
            return false;
        }
        return s.endsWith(suffix);
    }

    /**
     * Two nulls are equal, and one null is never equal to a string.
     */
    public static boolean equals(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        }
        if (s1 != null && s2 != null) {
            return s1.equals(s2);
        }
        return false;
    }

    public static boolean equalsIgnoreCase(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        }
        if (s1 != null && s2 != null) {
            return s1.equalsIgnoreCase(s2);
        }
        return false;
    }

    /**
     * True if s matches any entry ignoring case; because equalsIgnoreCase treats two nulls as
     * equal, a null s matches a null entry.
     */
    public static boolean equalsIgnoreCaseOneOf(String s, List<String> sources) {
        for (String s2 : sources) {
            if (equalsIgnoreCase(s, s2)) {
                return true;
            }
        }
        return false;
    }

    public static boolean equalsIgnoreCaseOneOf(String s, String... sources) {
        for (String s2 : sources) {
            if (equalsIgnoreCase(s, s2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact-case counterpart of equalsIgnoreCaseOneOf, built on the null-safe equals.
     */
    public static boolean equalsOnOf(String s, String... sources) {
        for (String s2 : sources) {
            if (equals(s, s2)) {
                return true;
            }
        }
        return false;
    }

    public static char getCharAt(String s, int pos) {
        return s.charAt(pos);
    }

    /**
     * Returns at most count leading chars, e.g. head("abcdef", 3) is "abc", and a count past the
     * end returns the whole string; a negative count makes substring throw.
     */
    public static String head(String s, int count) {
        if (s == null) {
            return null;
        }
        return s.substring(0, Math.min(count, s.length()));
    }

    public static int indexOfIgnoreCase(String s, String compare) {
        return indexOfIgnoreCase(s, compare, 0);
    }

    /**
     * Clamps a negative start to 0, then tries each offset at which compare still fits. Example: s
     * "Hello", compare "LL" gives last 4, the loop tests i 0..3 and returns 2.
     */
    public static int indexOfIgnoreCase(String s, String compare, int start) {
        if (s == null) return -1;
        if (compare == null) return -1;
        if (start < 0) {
            start = 0;
        }
        int l = s.length();
        int l2 = compare.length();
        // last is one past the final offset where compare fits, so the loop bound below is
        // exclusive.
        int last = l - l2;
        last++;
        if (start > last) {
            return -1;
        }
        // An empty compare matches wherever the search begins, even at s.length(), which the check
        // above lets through.
        if (l2 == 0) {
            return start;
        }
        for (int i = start; i < last; ++i) {
            if (s.regionMatches(true, i, compare, 0, l2)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Blank means null, empty or only chars for which Character.isWhitespace is true; a no-break
     * space is not whitespace to it, so spaces turned by toNonBreaking no longer count as blank.
     */
    public static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        int len = s.length();
        if (len == 0) {
            return true;
        }
        for (int i = 0; i < len; ++i) {
            char c = s.charAt(i);
            if (!Character.isWhitespace(c)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * Checks length only, so whitespace-only text is not empty here, unlike isBlank.
     */
    public static boolean isNullOrEmpty(CharSequence s) {
        if (s == null) {
            return true;
        }
        if (s.length() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isNullOrEmpty(String s) {
        if (s == null) {
            return true;
        }
        if (s.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns "" when PU.isEmpty(parts) holds; otherwise the array goes through PU.asList to the
     * Iterable overload.
     */
    public static <T> String join(T[] parts, String separator) {
        if (PU.isEmpty(parts)) {
            return "";
        }
        return StringUtils.join(PU.asList(parts), separator);
    }

    /**
     * A null Iterable gives "". The hadOne flag puts the separator before every element but the
     * first, null elements included, so [a, null, b] with "," gives "a,,b".
     */
    public static <T> String join(Iterable<T> parts, String separator) {
        boolean hadOne = false;
        StringBuilder sb = new StringBuilder();
        if (parts == null) {
            return sb.toString();
        }
        for (T t : parts) {
            if (hadOne) {
                sb.append(separator);
            }
            hadOne = true;
            if (t != null) {
                sb.append(t);
            }
        }
        return sb.toString();
    }

    /**
     * sb.length() tells whether a number has been written yet, which works because each appended
     * long has at least one char; a null array throws.
     */
    public static String join(long[] parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (long value : parts) {
            if (sb.length() != 0) {
                sb.append(separator);
            }
            sb.append(value);
        }
        return sb.toString();
    }

    public static String join(int[] parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int value : parts) {
            if (sb.length() != 0) {
                sb.append(separator);
            }
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Null elements are dropped together with their separator, so [a, null, b] with "," gives
     * "a,b".
     */
    public static <T> String joinWithoutNulls(T[] parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (T t : parts) {
            if (t == null) {
                continue;
            }
            if (sb.length() != 0) {
                sb.append(separator);
            }
            sb.append(t);
        }
        return sb.toString();
    }

    public static String replace(String s, CharSequence target, CharSequence replacement) {
        if (s == null) {
            return null;
        }
        return s.replace(target, replacement);
    }

    /**
     * Strings are immutable, so the char is changed in a copied array and a new String is built;
     * an index outside 0..length-1 throws.
     */
    public static String setCharAt(String s, int index, char c) {
        char[] chars = s.toCharArray();
        chars[index] = c;
        s = new String(chars);
        return s;
    }

    /**
     * Pattern.quote makes the separator literal, so "." splits on dots, not on any char; limit -1
     * keeps trailing empty fields, e.g. "a,b,," gives [a, b, "", ""].
     */
    public static String[] split(String s, String separator) {
        if (s == null) {
            return new String[0];
        }
        separator = Pattern.quote(separator);
        return s.split(separator, -1);
    }

    /**
     * True if s starts with any given prefix; an empty prefix always matches.
     */
    public static boolean startsWith(String s, String... sources) {
        if (s == null) {
            return false;
        }
        for (String s2 : sources) {
            if (s.startsWith(s2)) {
                return true;
            }
        }
        return false;
    }

    public static char[] toCharArray(String s) {
        if (s == null) {
            return new char[0];
        }
        return s.toCharArray();
    }

    public static String toLowerCase(String s) {
        return s == null ? null : s.toLowerCase();
    }

    /**
     * Swaps each ordinary space for U+00A0 no-break space, char 160, keeping the length; a null s
     * throws.
     */
    public static String toNonBreaking(String s) {
        return s.replace(' ', (char) 160);
    }

    public static String toUpperCase(String s) {
        return s == null ? null : s.toUpperCase();
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /**
     * Same cut as head: keeps the first at chars, capped at the length; a negative at makes
     * substring throw.
     */
    public static String trimAt(String s, int at) {
        if (s == null) {
            return null;
        }
        int l = s.length();
        at = Math.min(at, l);
        s = s.substring(0, at);
        return s;
    }

    /**
     * Copies the first at chars out of the builder without changing the builder.
     */
    public static String trimAt(StringBuilder s, int at) {
        if (s == null) {
            return null;
        }
        int l = s.length();
        at = Math.min(at, l);
        return s.substring(0, at);
    }

    /**
     * Takes the delimiter first, unlike the other join overloads, then delegates to the array
     * overload.
     */
    public static String join(String delimiter, String... parts) {
        return join(parts, delimiter);
    }
}
