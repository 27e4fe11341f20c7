package com.jalnetor.activity;

/**
 * A navigation key press as one of the MyActivity back hooks receives it.
 */
public class NavigationEvent extends BackEvent {
	public NavigationEvent(ColorPool key) {
		super(key);
	}
}
