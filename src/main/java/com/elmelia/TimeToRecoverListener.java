/*
 * Callback interface that receives a single string result.
 */
package com.elmelia;

public interface TimeToRecoverListener {
	void onResult(String value);
}
