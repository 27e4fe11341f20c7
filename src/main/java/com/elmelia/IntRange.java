/*
 * A pair of non-negative ints with start not after end; length() is end minus start, so (2, 5)
 * gives 3.
 */
package com.elmelia;

import com.elmelia.exceptions.InvalidArgumentException;

public class IntRange {
	public int start;
	public int end;

	public int length() {
		return end - start;
	}

	public IntRange(int start, int end) {
		if (start > end || start < 0 || end < 0)
			throw new InvalidArgumentException(String.format("Invalid args (start = %s, end = %s)", start, end));
		this.start = start;
		this.end = end;
	}

	/**
	 * The no-arg constructor skips validation and leaves both fields at 0.
	 */
	public IntRange() {
	}

}
