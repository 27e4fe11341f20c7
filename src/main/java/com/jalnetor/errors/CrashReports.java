package com.jalnetor.errors;

import android.content.Context;

public class CrashReports {
	/**
	 * Called as a screen opens: a crash report saved by the last run is shown now.
	 */
	public static void showPendingReport(Context context) {
		CrashReporter.showPendingReport(context);
	}
}
