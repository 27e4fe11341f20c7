/*
 * Exposes an element count through a single size method.
 */
package com.elmelia;

public interface Sized {
	int size();
}
