package com.jalnetor.activity;

/**
 * A navigation key press as one of the MyActivity back hooks receives it.
 */
public class ActivityEvent extends BackEvent {
	public ActivityEvent(ColorPool key) {
		super(key);
	}
}
