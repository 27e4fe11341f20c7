/*
 * Static three-way comparison helpers for numbers, booleans, strings and dates, plus a way to
 * chain Comparators. Apart from compareStrings, the base compare methods return only -1, 0 or 1.
 * The Reversed forms negate those results, and the Ascending, Descending, Natural, Ordered,
 * Inverted and Default methods forward to a base or Reversed method without changing the result.
 */
package com.jalnetor.commons.utils;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Compare {
	public static int compareDatesDescending(Date d, Date r) {
		return compareDatesReversed(d, r);
	}

	private static int booleanToInt(boolean x) {
		return x ? 1 : 0;
	}

	public static int compareIntsDescending(int i, int j) {
		return compareIntsReversed(i, j);
	}

	public static int compareLongsDescending(long i, long j) {
		return compareLongsReversed(i, j);
	}

	public static int compareStringsDescending(String l, String r) {
		return compareStringsReversed(l, r);
	}

	public static int compareBooleansDescending(boolean l, boolean r) {
		return compareBooleansReversed(l, r);
	}

	public static int compareFloats(float f, float j) {
		// A NaN on either side fails both tests and yields -1; 0.0f and -0.0f compare equal
		// because == treats them so.
		if (f == j) {
			return 0;
		}

		if (f > j) {
			return 1;
		}

		return -1;
	}

	public static int compareInts(int i, int j) {
		if (i == j) {
			return 0;
		}

		if (i > j) {
			return 1;
		}

		return -1;
	}

	public static int compareLongs(long i, long j) {
		if (i == j) {
			return 0;
		}

		if (i > j) {
			return 1;
		}

		return -1;
	}

	public static int compareStrings(String l, String r) {
		// Nulls sort first and two nulls are equal; otherwise case is ignored, so "abc" and "ABC"
		// give 0, and the result is any int from compareToIgnoreCase, not only -1, 0 or 1.
		if (l == null && r == null) {
			return 0;
		}

		if (l == null) {
			return -1;
		}

		if (r == null) {
			return 1;
		}

		return l.compareToIgnoreCase(r);
	}

	public static int compareDates(Date l, Date r) {
		// Compares millisecond timestamps; a null date throws NullPointerException from getTime.
		return compareLongs(l.getTime(), r.getTime());
	}

	public static int compareBooleans(boolean l, boolean r) {
		// false maps to 0 and true to 1, so false sorts before true.
		return compareInts(booleanToInt(l), booleanToInt(r));
	}

	public static int compareBooleanToReference(boolean a, boolean b, boolean c) {
		// Ranks b against c by which one equals the reference a: equal b and c give 0, otherwise
		// the one matching a sorts first. With a=true, b=true, c=false the result is -1; with
		// a=true, b=false, c=true it is 1.
		if (b == c) {
			return 0;
		}

		if (b == a) {
			return -1;
		} else {
			return 1;
		}
	}

	public static int compareIntsAscending(int i, int j) {
		return compareInts(i, j);
	}

	public static int compareLongsAscending(long i, long j) {
		return compareLongs(i, j);
	}

	public static int compareStringsAscending(String l, String r) {
		return compareStrings(l, r);
	}

	public static int compareBooleansAscending(boolean l, boolean r) {
		return compareBooleans(l, r);
	}

	public static <T> Comparator<T> combineComparators(final List<Comparator<T>> comparators) {
		return new Comparator<T>() {
			@Override
			public int compare(T lhs, T rhs) {
				// Returns the first non-zero result in list order, so earlier comparators take
				// priority and later ones only break ties; an empty list or all ties give 0. The
				// list is read on every compare call, so later changes to it change this
				// comparator.
				int result = 0;
				for (Comparator<T> x : comparators) {
					result = x.compare(lhs, rhs);
					if (result != 0) {
						break;
					}
				}
				return result;
			}
		};
	}

	@SafeVarargs
	public static <T> Comparator<T> combineAll(Comparator<T>... comparators) {
		// The varargs array goes through AndroidUtils.listOf and then gets the same first-non-zero
		// chaining.
		List<Comparator<T>> list = AndroidUtils.listOf(comparators);
		return combineComparators(list);
	}

	public static int compareFloatsReversed(float f, float j) {
		return compareFloats(f, j) * -1;
	}

	public static int compareIntsReversed(int i, int j) {
		return compareInts(i, j) * -1;
	}

	public static int compareLongsReversed(long i, long j) {
		return compareLongs(i, j) * -1;
	}

	public static int compareStringsReversed(String l, String r) {
		return compareStrings(l, r) * -1;
	}

	public static int compareDatesReversed(Date l, Date r) {
		return compareDates(l, r) * -1;
	}

	public static int compareBooleansReversed(boolean l, boolean r) {
		// Negates the int comparison, so true sorts before false.
		return compareIntsReversed(booleanToInt(l), booleanToInt(r));
	}

	public static int compareLongsNatural(long i, long j) {
		return compareLongs(i, j);
	}

	public static int compareFloatsDescending(float f, float j) {
		return compareFloatsReversed(f, j);
	}

	public static int compareLongsInverted(long i, long j) {
		return compareLongsReversed(i, j);
	}

	public static int compareFloatsAscending(float f, float j) {
		return compareFloats(f, j);
	}

	public static int compareLongsOrdered(long i, long j) {
		return compareLongs(i, j);
	}

	public static int compareIntsOrdered(int i, int j) {
		return compareInts(i, j);
	}

	public static int compareLongsDefault(long i, long j) {
		return compareLongs(i, j);
	}
}
