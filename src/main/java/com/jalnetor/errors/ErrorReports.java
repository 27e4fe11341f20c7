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
	 * The error's text, after the details (where it came from) when there are any.
	 */
	public static String summary(BugReport report) {
		StringBuilder b = new StringBuilder();
		if (report.details != null && report.details.length() > 0) {
			b.append("details: ").append(report.details).append("\n\n");
		}
		if (report.stack_trace != null) {
			b.append(report.stack_trace);
		}
		return b.toString();
	}
}
