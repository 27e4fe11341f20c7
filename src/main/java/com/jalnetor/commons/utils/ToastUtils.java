/*
 * Shows text through two shared toasts, one short and one long, each made on first use with
 * AppUtils.getContext() and empty text; every call sets new text on the same instance and shows it
 * again.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	private static Toast s;
	private static Toast l;

	/**
	 * A new, unshared short toast, for use with showText.
	 */
	public static Toast makeToast(Context context) {
		return Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	private static Toast getLongToast() {
		if (l == null) {
			l = Toast.makeText(AppUtils.getContext(), "", Toast.LENGTH_LONG);
		}
		return l;
	}

	private static Toast getShortToast() {
		if (s == null) {
			s = Toast.makeText(AppUtils.getContext(), "", Toast.LENGTH_SHORT);
		}
		return s;
	}

	public static void showText(Toast t, String text) {
		t.setText(text);
		t.show();
	}

	public static void showShort(CharSequence s) {
		Toast t = getShortToast();
		t.setText(s);
		t.show();
	}

	public static void showLong(CharSequence s) {
		Toast t = getLongToast();
		t.setText(s);
		t.show();
	}

	public static void show(CharSequence s) {
		showShort(s);
	}

	public static void longToast(CharSequence s) {
		showLong(s);
	}
}
