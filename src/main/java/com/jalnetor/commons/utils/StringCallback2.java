/*
 * Callback handed a single piece of text.
 */
package com.jalnetor.commons.utils;

public interface StringCallback2 {
	void handle(String text);
}
