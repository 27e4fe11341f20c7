package com.jalnetor.commons.utils;

import com.jalnetor.commons.diagnostic.Track;

/**
 * Records which model the screen shows now, for the diagnostic log.
 */
public class GuiUtils {
	public void update(Object model) {
		Track.me("Gui", "showing %s", model);
	}
}
