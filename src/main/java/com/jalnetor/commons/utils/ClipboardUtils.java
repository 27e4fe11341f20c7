/*
 * Fetches the system clipboard service from a context as the text-package ClipboardManager.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtils {
	public static ClipboardManager getClipboard(Context context) {
		return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}
}
