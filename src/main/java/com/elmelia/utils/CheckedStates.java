package com.elmelia.utils;

/**
 * Listeners of a two-state toggle, as bindStateDrawables takes them.
 */
public class CheckedStates {

	/**
	 * Told the toggle's checked state after each change.
	 */
	public interface VisibilityListener {
		void onChanged(boolean checked);
	}

}
