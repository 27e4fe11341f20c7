package com.jalnetor.errors;

/**
 * The report the error screen shows and sends. error is the error's text (a stack trace or a
 * message); any argument may be null.
 */
public class ErrorReports {
	public static BugReport create(String protocol, String domain, String details, String error) {
		BugReport report = BugReports.fromTrace(error);
		report.protocol = protocol;
		report.domain = domain;
		report.details = details;
		return report;
	}

	public static String body(BugReport report) {
		return BugReports.toText(report).toString();
	}

	/**
	 * The details when there are any, else the first line of the error.
	 */
	public static String summary(BugReport report) {
		if (report.details != null && report.details.length() > 0) {
			return report.details;
		}
		if (report.stack_trace == null) {
			return "";
		}
		int end = report.stack_trace.indexOf('\n');
		return end == -1 ? report.stack_trace : report.stack_trace.substring(0, end);
	}
}
