/*
 * Single-method callback interface whose onReady takes no arguments.
 */
package com.jalnetor.ads.adwhirl;

public interface OnAdWhirlJsonReady {
	void onReady();
}
