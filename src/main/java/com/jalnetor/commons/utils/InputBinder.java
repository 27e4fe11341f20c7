package com.jalnetor.commons.utils;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Puts a tappable drawable at the end of an edit field, as for showing a password.
 */
public class InputBinder {
	/**
	 * onTap runs when a touch ends on the drawable; touches elsewhere reach the field as usual.
	 */
	public static void bind(final EditText editText, final Drawable drawable, final Runnable onTap) {
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		editText.setCompoundDrawables(null, null, drawable, null);
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int start = editText.getWidth() - editText.getPaddingRight() - drawable.getBounds().width();
				if (event.getX() < start) {
					return false;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onTap.run();
					editText.invalidate();
				}
				return true;
			}
		});
	}
}
