/*
 * Single-method callback interface; implementers supply onResume, which takes no arguments.
 */
package com.jalnetor.ads;

public interface OnHostActivityResume {
	void onResume();
}
