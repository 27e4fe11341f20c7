/*
 * A test that takes two values, possibly of different types, and returns true or false.
 */
package com.elmelia;

public interface PairPredicate<A, B> {
	boolean test(A a, B b);
}
