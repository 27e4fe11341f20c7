/*
 * Callback that checks a found element against an original one.
 */
package com.jalnetor.commons.utils;

public interface ElementMatcher<T> {
	boolean matches(T found, T original);
}
