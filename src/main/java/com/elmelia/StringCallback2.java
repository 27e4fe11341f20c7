package com.elmelia;

/**
 * Callback that receives a single string result.
 */
public interface StringCallback2 {
	void onResult(String value);
}
