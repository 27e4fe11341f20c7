package com.jalnetor.activity;

/**
 * A navigation key press as one of the MyActivity back hooks receives it.
 */
public class BackPressEvent extends BackEvent {
	public BackPressEvent(ColorPool key) {
		super(key);
	}
}
