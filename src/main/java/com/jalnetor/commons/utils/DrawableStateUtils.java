/*
 * Adds or removes one value in a Drawable's state array: addState and removeState read the current
 * state, build a changed array with addStateValue or removeStateValue, and set it back on the
 * drawable. Both builders return the input array itself when there is nothing to change.
 */
package com.jalnetor.commons.utils;

import android.graphics.drawable.Drawable;

public class DrawableStateUtils {
	public static void addState(Drawable paramDrawable, int paramInt) {
		int[] arrayOfInt1 = paramDrawable.getState();
		int[] arrayOfInt2 = addStateValue(arrayOfInt1, paramInt);
		paramDrawable.setState(arrayOfInt2);
	}

	public static int[] addStateValue(int[] states, int added) {
		// A value that is already present returns the same array, so no duplicate is added.
		// Otherwise the value goes at the end, e.g. {1, 2} plus 3 gives {1, 2, 3}.
		if (containsState(states, added)) {
			return states;
		}

		int size = states.length + 1;
		int[] result = new int[size];
		for (int i = 0; i < states.length; i++) {
			result[i] = states[i];
		}

		result[states.length] = added;
		return result;
	}

	public static boolean containsState(int[] arrayOfInt, int paramInt) {
		for (int j : arrayOfInt) {
			if (j == paramInt) {
				return true;
			}
		}

		return false;
	}

	public static void removeState(Drawable paramDrawable, int paramInt) {
		int[] arrayOfInt1 = paramDrawable.getState();
		int[] arrayOfInt2 = removeStateValue(arrayOfInt1, paramInt);
		paramDrawable.setState(arrayOfInt2);
	}

	public static int[] removeStateValue(int[] arrayOfInt, int paramInt) {
		if (!containsState(arrayOfInt, paramInt)) {
			return arrayOfInt;
		}

		int i = arrayOfInt.length - 1;
		int[] localObject = new int[i];
		// once the removed value is passed, copy from one position further
		boolean j = false;
		// Only the first match is dropped: {1, 2, 3} minus 2 copies 1, then meets 2 and copies 3
		// into its place, giving {1, 3}; {2, 2} minus 2 gives {2}.
		for (int k = 0; k < i; k++) {
			if (arrayOfInt[k] == paramInt) {
				j = true;
			}

			localObject[k] = arrayOfInt[(k + (j ? 1 : 0))];
		}

		return localObject;
	}
}
