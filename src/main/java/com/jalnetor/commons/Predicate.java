package com.jalnetor.commons;

/**
 * A test on one item.
 */
public interface Predicate<T> extends Condition<T> {
}
