package com.elmelia.errors;

import android.app.Activity;

/**
 * Fields filled by ErrorReportFactory. Null or empty text fields are left out when the report is
 * displayed or formatted.
 */
public class ErrorReport {
	public String problem;
	public String details;
	public boolean supportVisible;
	public String stackTrace;
	public String environment;
	public String additionalDetails;
	public boolean asHtml = false;

	/**
	 * Shows the error dialog for details. The screen's own message stands in when no known cause
	 * gives one.
	 */
	public static void show(Activity activity, ErrorDetails details) {
		ErrorReport report = ErrorReportFactory.buildErrorReport(details);
		if (report.problem == null) {
			report.problem = details.message;
		}
		ErrorDialogs.showErrorDialog(activity, report);
	}
}
