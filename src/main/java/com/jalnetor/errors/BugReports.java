package com.jalnetor.errors;

/**
 * Builds reports and writes them as text, one "key: value" line per filled field.
 */
public class BugReports {
	public static BugReport fromTrace(String stackTrace) {
		BugReport report = new BugReport();
		DeviceInfoCollector.collect(report, false);
		report.stack_trace = stackTrace;
		return report;
	}

	public static StringBuilder toText(BugReport report) {
		StringBuilder b = new StringBuilder();
		line(b, "uuid", report.uuid);
		line(b, "protocol", report.protocol);
		line(b, "domain", report.domain);
		line(b, "details", report.details);
		line(b, "package_name", report.package_name);
		line(b, "package_version", report.package_version);
		line(b, "version_release", report.version_release);
		line(b, "version_sdk", report.version_sdk);
		line(b, "version_incremental", report.version_incremental);
		line(b, "board", report.board);
		line(b, "brand", report.brand);
		line(b, "model", report.model);
		line(b, "locale", report.locale);
		if (report.stack_trace != null) {
			b.append("\n").append(report.stack_trace).append("\n");
		}
		if (report.log != null) {
			b.append("\n--- Log\n").append(report.log).append("\n");
		}
		return b;
	}

	private static void line(StringBuilder b, String key, String value) {
		if (value != null) {
			b.append(key).append(": ").append(value).append("\n");
		}
	}
}
