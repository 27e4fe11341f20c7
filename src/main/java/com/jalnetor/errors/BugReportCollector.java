package com.jalnetor.errors;

/**
 * DeviceInfoCollector under the name the diagnostics report uses.
 */
public class BugReportCollector extends DeviceInfoCollector {
}
