package com.elmelia.utils;

import com.elmelia.ObservableValue2;

/**
 * A toggle's two states as the toggle drawable helpers read them: showToggle (the toggle is
 * shown) and checked.
 */
public class FolderScreen {

	public ObservableValue2<Boolean> showToggle;
	public ObservableValue2<Boolean> checked;

	/**
	 * The flags' own values (enabled, disabled), so a change through either is seen by both.
	 */
	static FolderScreen of(BooleanFlags flags) {
		FolderScreen s = new FolderScreen();
		s.showToggle = flags.enabled;
		s.checked = flags.disabled;
		return s;
	}
}
