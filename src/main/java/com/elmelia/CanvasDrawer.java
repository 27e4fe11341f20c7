/*
 * Declares a callback contract for code that paints onto a supplied Android Canvas.
 */
package com.elmelia;

import android.graphics.Canvas;

public interface CanvasDrawer {
	public void draw(Canvas canvas);
}
