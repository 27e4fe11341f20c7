/*
 * Single-method mapping from a parameter of type T to a result R.
 */
package com.elmelia;

public interface Converter<T, R> {
	R get(T parameter);
}
