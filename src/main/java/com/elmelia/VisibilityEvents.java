package com.elmelia;

/**
 * Events of VisibilityController.
 */
public class VisibilityEvents {
	/**
	 * Announced after the visibility state changed.
	 */
	public interface ChangedEvent {
		void onChanged();
	}
}
