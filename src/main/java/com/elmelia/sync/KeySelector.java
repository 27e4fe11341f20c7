/*
 * Maps a value to the String key by which DiffUtils indexes and matches it.
 */
package com.elmelia.sync;

public interface KeySelector<T> {
	String invoke(T key);
}
