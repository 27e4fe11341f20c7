package com.jalnetor.commons.utils;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Drawables shown at the end of an edit field that act as buttons.
 */
public class EditTextDrawables {

	/**
	 * Shows the drawable at the right of the field; a tap released on it runs the action.
	 */
	public static void setClickableDrawable(final EditText view, final Drawable drawable, final Runnable onClick) {
		view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable right = view.getCompoundDrawables()[2];
				if (right == null || event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				int start = view.getWidth() - view.getPaddingRight() - right.getBounds().width();
				if (event.getX() < start) {
					return false;
				}
				onClick.run();
				return true;
			}
		});
	}
}
