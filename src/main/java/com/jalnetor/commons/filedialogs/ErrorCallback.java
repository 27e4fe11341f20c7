/*
 * Callback that receives the Exception a failed file operation threw.
 */
package com.jalnetor.commons.filedialogs;

public interface ErrorCallback {

	public void onError(Exception x);
}
