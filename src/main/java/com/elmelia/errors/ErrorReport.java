package com.elmelia.errors;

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
}
