package com.elmelia.calling;

/**
 * Turns one value into another; ListUtils maps and filters with it.
 */
public interface Converter<T, R> {
	R apply(T value);
}
