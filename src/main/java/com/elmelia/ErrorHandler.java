/*
 * Callback that receives an Exception raised elsewhere for handling.
 */
package com.elmelia;

public interface ErrorHandler {
	void onError(Exception e);
}
