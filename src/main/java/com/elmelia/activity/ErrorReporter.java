/*
 * Contract for showing an error as a message or an exception.
 */
package com.elmelia.activity;

public interface ErrorReporter {

	void showMessage(String message);

	void showException(Exception ex);

	void showExceptionDetails(Exception ex, String title, String message);

}
