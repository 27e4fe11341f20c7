/*
 * LogOutput that forwards each tagged message to Android's log at info level.
 */
package com.jalnetor.commons.diagnostic;

import android.util.Log;

public class AndroidLogger implements LogOutput {
	@Override
	public void write(String tag, String message) {
		Log.i(tag, message);
	}
}
