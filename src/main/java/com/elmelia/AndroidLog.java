/*
 * Implements ILog's info call by passing tag and message to Android's Log.i.
 */
package com.elmelia;

import android.util.Log;

public class AndroidLog implements ILog {

	@Override
	public void i(String tag, String message) {
		Log.i(tag, message);
	}
}
