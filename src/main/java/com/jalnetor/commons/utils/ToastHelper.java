/*
 * Gives views a long-press hint that shows a short toast, from a string resource id or from text,
 * on the pressed view's context; each press builds a new Toast through the private display
 * methods.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class ToastHelper {
	static void showResourceToast(final Context context, final int id) {
		displayResourceToast(context, id);
	}

	static void showTextToast(final Context context, final CharSequence text) {
		displayTextToast(context, text);
	}

	public static void setLongClickToast(final View v, final int id) {
		v.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showResourceToast(v.getContext(), id);
				// Returning true consumes the long press.
				return true;
			}
		});
	}

	public static void setLongClickText(final View v, final CharSequence text) {
		// Null or empty text adds no listener and leaves any existing one in place.
		if (text == null || text.length() == 0) {
			return;
		}

		v.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showTextToast(v.getContext(), text);
				return true;
			}
		});
	}

	private static void displayResourceToast(Context context, int id) {
		Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
	}

	private static void displayTextToast(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
