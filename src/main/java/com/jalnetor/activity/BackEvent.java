package com.jalnetor.activity;

/**
 * A press of a navigation key, passed to the back hooks of MyActivity.
 */
public class BackEvent {
	public final ColorPool key;

	public BackEvent(ColorPool key) {
		this.key = key;
	}
}
