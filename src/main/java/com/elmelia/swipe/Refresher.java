/*
 * Redraw callback the controller invokes through its event bus after each swipe state change.
 */
package com.elmelia.swipe;

public interface Refresher {
	void refresh();
}
