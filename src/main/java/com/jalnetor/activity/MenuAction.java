package com.jalnetor.activity;

/**
 * A navigation key press as one of the MyActivity back hooks receives it.
 */
public class MenuAction extends BackEvent {
	public MenuAction(ColorPool key) {
		super(key);
	}
}
