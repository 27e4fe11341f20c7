/*
 * Process-wide list of ExceptionInfo records held in static state and guarded by the ErrorRegistry
 * class object as the lock. add appends, drain returns a copy and empties the list, and snapshot
 * copies without clearing.
 */
package com.elmelia;

import java.util.List;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.mail.ErrorRegistry;
import com.elmelia.utils.AppUtils;

public class PendingErrors {
	private static Class<?> lock = ErrorRegistry.class;
	private static List<ExceptionInfo> errors = AndroidUtils.newArrayList();

	public static void add(ExceptionInfo e) {
		synchronized (lock) {
			errors.add(e);
		}

		// Listeners are notified after the lock is released, so their work does not hold up other
		// threads.
		notifyChanged();
	}

	public static List<ExceptionInfo> drain() {
		List<ExceptionInfo> temp;
		synchronized (lock) {
			temp = AndroidUtils.copyList(errors);
			errors.clear();
		}

		notifyChanged();

		return temp;
	}

	private static void notifyChanged() {
		AppUtils.getInstance(OnChangedListener.class).onChanged();
	}

	public static List<ExceptionInfo> snapshot() {
		synchronized (lock) {
			return AndroidUtils.copyList(errors);
		}
	}
}
