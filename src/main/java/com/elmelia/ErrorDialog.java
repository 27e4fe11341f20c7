/*
 * Shows a short toast holding the message, a blank line, then the error's summary.
 */
package com.elmelia;

import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.ToastUtils;

public class ErrorDialog extends ToastUtils {
	public static void showError(CharSequence message, Exception error) {
		ErrorDialog.showShort(String.format("%s\n\n%s", message, ThrowableUtils.getSummary(error)));
	}
}
