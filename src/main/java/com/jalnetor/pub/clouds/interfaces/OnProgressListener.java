/*
 * Callback reporting an operation's progress as current and total values.
 */
package com.jalnetor.pub.clouds.interfaces;

public interface OnProgressListener {
	void onProgress(Object sender, long current, long total);
}
