/*
 * Callback taking a log message plus any number of extra arguments.
 */
package com.elmelia;

public interface LogListener {
	void onLog(String message, Object... args);
}
