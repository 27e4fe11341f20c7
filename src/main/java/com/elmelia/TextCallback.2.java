package com.elmelia;

/**
 * Callback that receives a single piece of text.
 */
public interface TextCallback {
	void onText(String text);
}
