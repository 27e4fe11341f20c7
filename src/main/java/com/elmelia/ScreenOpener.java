package com.elmelia;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Opens an activity of this app by its class from a fragment.
 */
public class ScreenOpener {
	public static void open(Fragment fragment, Class<?> type) {
		Context context = fragment.getActivity();
		if (context == null)
			return;

		context.startActivity(new Intent(context, type));
	}

	public static void open(Context context, Class<?> type) {
		if (context == null)
			return;

		context.startActivity(new Intent(context, type));
	}
}
