/*
 * Builds two-image state drawables that show the selected image for focused or pressed enabled
 * views and the normal image otherwise.
 */
package com.elmelia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateDrawables {
	public final static int[] enabledState = new int[] { android.R.attr.state_enabled };
	public final static int[] pressedState = new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed };
	public final static int[] focusedState = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };

	public static Drawable createStateDrawable(Context context, int normalResourceId, int selectedResourceId) {
		StateListDrawable stateDrawable = new StateListDrawable();
		Drawable d1 = context.getResources().getDrawable(normalResourceId);
		Drawable d2 = context.getResources().getDrawable(selectedResourceId);
		// StateListDrawable uses the first matching entry, so the specific states come before
		// plain enabled; in reverse order, enabled would also match pressed views. A disabled view
		// matches no entry.
		stateDrawable.addState(focusedState, d2);
		stateDrawable.addState(pressedState, d2);
		stateDrawable.addState(enabledState, d1);
		return stateDrawable;
	}
}
