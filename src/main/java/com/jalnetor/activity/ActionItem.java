package com.jalnetor.activity;

/**
 * A navigation key press as one of the MyActivity back hooks receives it.
 */
public class ActionItem extends BackEvent {
	public ActionItem(ColorPool key) {
		super(key);
	}
}
