package com.jalnetor.errors;

/**
 * What a bug report carries: the error and where it happened, and the app and device it
 * happened on. Field names are the report's keys.
 */
public class BugReport {
	public String uuid = java.util.UUID.randomUUID().toString();
	public String protocol;
	public String domain;
	public String details;
	public String stack_trace;
	public String package_name;
	public String package_version;
	public String version_release;
	public String version_sdk;
	public String version_incremental;
	public String board;
	public String brand;
	public String model;
	public String locale;
	public String log;
}
