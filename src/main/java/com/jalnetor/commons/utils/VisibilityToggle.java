package com.jalnetor.commons.utils;

public class VisibilityToggle {
	/**
	 * Told when the user switches between showing and hiding the text.
	 */
	public interface VisibilityListener extends app.events.VisibilityListener {
	}
}
