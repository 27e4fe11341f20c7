/*
 * Installs a default uncaught-exception handler that saves a crash report and tries to show it,
 * then hands the exception to the handler that was default when it was built.
 */
package com.jalnetor.errors;

import static com.jalnetor.commons.utils.AndroidUtils.getContext;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppVersion;

public class UncaughtHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Each install wraps the handler that was default then, so a second install chains onto the
	 * first.
	 */
	private Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	private static AppVersion getReporter() {
		return AppVersion.getInstance();
	}

	public static void install() {
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		try {
			AppVersion reporter = getReporter();
			CrashReporter.saveReport(thread, e, reporter.versionName);
			Track.it(e);
			CrashReporter.showPendingReport(getContext());
		} catch (Exception e1) {
			try {
				Track.it(e1);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		// Reached even when reporting throws an Exception, because those are caught above.
		previous.uncaughtException(thread, e);
	}
}
