package com.jalnetor.errors;

/**
 * CrashReporter under the name the rule editor uses.
 */
public class ErrorReporter extends CrashReporter {
}
