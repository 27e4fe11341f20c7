/*
 * Switches a TextView between following links and arrow-key text selection, showing a toast on
 * each switch, and calls a WebView method by reflection.
 */
package com.elmelia;

import android.text.method.ArrowKeyMovementMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnetor.commons.utils.ToastUtils;

import java.lang.reflect.Method;

public class ViewMovementHelper {

	/**
	 * Also makes the view focusable, in touch mode too, so it can take focus for link navigation.
	 */
	public static void enableLinks(TextView view) {
		MovementMethod m = LinkMovementMethod.getInstance();
		view.setMovementMethod(m);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	public static void emulateShift(WebView webView) {
		try {
			// Looked up at run time. If the method is missing or the call fails, the error is
			// rethrown wrapped in a RuntimeException.
			Method m = WebView.class.getMethod("emulateShiftHeld");
			m.invoke(webView);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void toggleArrowKeyMovement(TextView textView) {
		MovementMethod m = textView.getMovementMethod();
		if (m == null)
			throw new RuntimeException("Movement method is 'null'.");

		// Compares exact classes, so a subclass of ArrowKeyMovementMethod counts as link mode and
		// is switched to plain arrow-key selection.
		boolean isMovementMode = m.getClass() == ArrowKeyMovementMethod.class;
		if (isMovementMode) {
			enableLinks(textView);
			textView.setCursorVisible(false);
			ToastUtils.showShort(Strings.linksModeMessage());
		} else {
			textView.setMovementMethod(ArrowKeyMovementMethod.getInstance());
			textView.setFocusable(true);
			textView.setFocusableInTouchMode(true);
			textView.setClickable(true);

			// Places the cursor within the visible text before showing it and requesting focus, so
			// the cursor appears in the part of the text on screen.
			textView.moveCursorToVisibleOffset();
			textView.setCursorVisible(true);
			textView.requestFocus();
			ToastUtils.showShort(Strings.textSelectionModeMessage());
		}
	}

}
