/*
 * Per-thread PreloadTarget slot that starts as PreloadTarget.Unknown on each thread until set; it
 * also inherits ThreadLocalMap's static accessors.
 */
package com.jalnetor.commons.threading;

import com.elmelia.PreloadTarget;

public class TaskContext extends ThreadLocalMap {
	public static ThreadLocal<PreloadTarget> threadState = new ThreadLocal<PreloadTarget>() {
		@Override
		protected PreloadTarget initialValue() {
			return PreloadTarget.Unknown;
		}
	};
}
