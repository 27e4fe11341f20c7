/*
 * Callback that receives each ad logging line, one call per line.
 */
package com.jalnetor.ads.diagnostics.logging;

public interface OnAdLogging {
	void onLogging(String msg);
}
