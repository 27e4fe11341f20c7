package com.elmelia.notices;

import com.jalnetor.commons.utils.ToastUtils;

/**
 * The one notice the app has for the user, shown above messages until it is opened.
 */
public class Notices {
	private static String pending;

	public static synchronized void post(String text) {
		pending = text;
	}

	public static synchronized String getPending() {
		return pending;
	}

	/**
	 * Shows the notice in full; it is then no longer pending.
	 */
	public static void open() {
		String text;
		synchronized (Notices.class) {
			text = pending;
			pending = null;
		}
		if (text != null) {
			ToastUtils.showLong(text);
		}
	}
}
