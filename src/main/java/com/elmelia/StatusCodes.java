/*
 * Integer constants one to three, used as status codes.
 */
package com.elmelia;

public interface StatusCodes {
	static final int ONE = 1;
	static final int TWO = 2;
	static final int THREE = 3;
}
