/*
 * Routes each touch gesture on a layout to one of several registered mappers. The intercept filter
 * clears the choice on ACTION_DOWN, then asks the mappers in order and keeps the first whose map
 * result is true; a null result counts as false. The touch listener then sends later events only
 * to that chosen mapper. It drops the mapper when it returns anything but true, or when the
 * gesture is cancelled.
 */
package com.elmelia.swipe;

import android.view.MotionEvent;
import android.view.View;

import com.jalnetor.commons.utils.AppUtils;

import input.touch.TouchFilter;
import input.touch.TouchMapper;

import java.util.List;

public class CombinedTouchHandler {
	private List<TouchMapper> handlers = AppUtils.newArrayList();
	private TouchMapper selectedHandler;

	private static boolean asBooleanOrDefault(Object object, boolean defaultValue) {
		if (object == null)
			return defaultValue;
		return (Boolean) object;
	}

	private void logInfo(String format, Object... a) {
		String message = String.format(format, a);
		AppUtils.logFormat("[CombinedHandler] %s", message);
	}

	public void addHandler(TouchMapper handler) {
		handlers.add(handler);
	}

	public void attachListeners(MyLinearLayout view) {
		TouchFilter interceptTouchListener = new TouchFilter() {
			@Override
			public boolean accept(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A new gesture starts: forget the previously selected handler
					selectedHandler = null;
				}
				// Order of addHandler calls matters: the first mapper to return true wins, and
				// later ones are not asked for this event.
				for (TouchMapper handler : handlers) {
					Object result = handler.map(event);
					if (asBooleanOrDefault(result, false)) {
						selectedHandler = handler;
						break;
					}
				}
				// The choice is cleared only on ACTION_DOWN, so a mapper chosen earlier in the
				// gesture still makes this return true even when none matched this event.
				if (selectedHandler != null) {
					logInfo("onInterceptTouchListener, selected handler = %s", selectedHandler);
					return true;
				}
				return false;
			}
		};
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (selectedHandler == null)
					return false;

				Object result = selectedHandler.map(event);
				boolean resultBoolean = asBooleanOrDefault(result, false);
				if (!resultBoolean) {
					selectedHandler = null;
				}

				// A cancel clears the choice even if the mapper returned true, so nothing carries
				// over to the next gesture.
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					selectedHandler = null;
				}
				return resultBoolean;
			}
		};
		view.setOnInterceptTouchListener(interceptTouchListener);
		view.setOnTouchListener(touchListener);
	}

}
