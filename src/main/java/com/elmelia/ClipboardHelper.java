/*
 * Looks up the system clipboard service from a context and casts it.
 */
package com.elmelia;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardHelper {
    public static ClipboardManager getClipboardManager(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
