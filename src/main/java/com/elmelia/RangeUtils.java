/*
 * Index arithmetic that flips or shifts positions among count items according to a direction code.
 * Direction 1 behaves exactly like 2, and every other value takes the shifting branch.
 */
package com.elmelia;

import com.elmelia.exceptions.InvalidArgumentException;

public class RangeUtils {
	public static int mirrorIndex(int index, int count) {
		return mirrorIndexInDirection(index, count, 2);
	}

	public static int mirrorIndexInDirection(int index, int count, int direction) {
		if (0 > index) {
			throw new InvalidArgumentException(String.format("index = %s", Integer.valueOf(index)));
		}

		if (index >= count) {
			throw new InvalidArgumentException(String.format("index = %s, count = %s", Integer.valueOf(index), Integer.valueOf(count)));
		}

		// direction 1 is treated the same as direction 2
		if (1 == direction) {
			direction = 2;
		}

		// Direction 2 gives count - index; any other value gives index + 1. With count 5, index 0
		// gives 5 in direction 2 and 1 otherwise, so both results fall in 1..count.
		return 2 == direction ? count - index : index + 1;
	}

	public static IntRange mirrorRange(IntRange range, int count, int direction) {
		int a = mirrorIndexInDirection(range.start, count, direction);
		int b = mirrorIndexInDirection(range.end, count, direction);
		// Mirroring reverses the order, so the ends are sorted again. With count 5 in direction 2,
		// range 1..3 maps to 4 and 2 and comes back as 2..4.
		return new IntRange(Math.min(a, b), Math.max(a, b));
	}

	public static int stepIndex(int i, int totalCount) {
		return stepIndexInDirection(i, totalCount, 2);
	}

	public static int stepIndexInDirection(int i, int totalCount, int direction) {
		if (1 == direction) {
			direction = 2;
		}

		// Undoes mirrorIndexInDirection for the same direction, without bounds checks. Example:
		// mirrorIndex(1, 5) is 4 and stepIndex(4, 5) is 1; in the other direction, index + 1 is
		// undone by i - 1.
		return 2 == direction ? totalCount - i : i - 1;
	}
}
