/*
 * Small static helpers that return a zero-length array of the given class, or return an int
 * argument unchanged.
 */
package util.arrays;

import com.jalnetor.commons.utils.ReflectionUtils;

public class ArrayHelper {

	public static <T> T[] newArray(Class<T> clazz) {
		return ReflectionUtils.newArray(clazz, 0);
	}

	public static int passThroughInt(int value) {
		return value;
	}

	public static int passThroughCount(int count) {
		return count;
	}
}
