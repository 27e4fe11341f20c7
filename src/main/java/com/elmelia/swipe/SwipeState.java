/*
 * Mutable swipe and selection state shared with the scroller; a position of -1 means none, and the
 * MODE constants name the touched action.
 */
package com.elmelia.swipe;

public class SwipeState {
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;

	public boolean reversed = true;
	public int openPosition = -1;
	public int scrollPosition = -1;
	public float offset;
	public float settledOffset;
	public boolean dragging;
	public boolean checkedValue;
	public int actionIndex; 
	public String label;
}
