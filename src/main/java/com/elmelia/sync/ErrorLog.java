/*
 * Collects reported exceptions. report wraps each one as an ExceptionInfo tagged with
 * MessageSynchronizer, keeps it in a static list and forwards it to PendingErrors at once.
 * reportAll forwards every kept entry again, until clear empties the list.
 */
package com.elmelia.sync;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ExceptionInfo;
import com.elmelia.PendingErrors;

import java.util.List;

public class ErrorLog {
	private static List<ExceptionInfo> errors = AndroidUtils.newArrayList();

	public static synchronized void report(Exception e) {
		ExceptionInfo ee = new ExceptionInfo(e, MessageSynchronizer.class);
		errors.add(ee);
		PendingErrors.add(ee);
	}

	public static synchronized void clear() {
		errors.clear();
	}

	public static synchronized void reportAll() {
		for (ExceptionInfo error : errors) {
			PendingErrors.add(error);
		}
	}
}
