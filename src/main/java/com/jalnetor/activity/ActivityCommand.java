package com.jalnetor.activity;

/**
 * A navigation key press as one of the MyActivity back hooks receives it.
 */
public class ActivityCommand extends BackEvent {
	public ActivityCommand(ColorPool key) {
		super(key);
	}
}
