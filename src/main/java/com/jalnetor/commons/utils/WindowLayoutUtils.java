/*
 * Adjusts window attributes of an Activity or Dialog: size as a fraction of the display, dim
 * amount, and the watch-outside-touch flag. The methods read the current LayoutParams, change
 * fields and write them back with setAttributes, which is what makes the change take effect.
 */
package com.jalnetor.commons.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class WindowLayoutUtils {

	/**
	 * widthPercent and heightPercent are fractions, not percents. A 1080x1920 display with 0.9 and
	 * 0.5 gives 972x960 after the products are cast to int. The window is centred and dimmed
	 * behind at a fixed 0.7.
	 */
	public static void setDialogSize(Activity activity, float widthPercent, float heightPercent) {
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Window window = activity.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (display.getWidth() * widthPercent);
		params.height = (int) (display.getHeight() * heightPercent);
		params.gravity = Gravity.CENTER;
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.7f;
		window.setAttributes(params);
	}

	public static void setDialogDimAmount(Dialog dialog, float dimAmount) {
		Window window = dialog.getWindow();
		setWindowDimAmount(window, dimAmount);
	}

	/**
	 * dimAmount ranges from 0 (no dim) to 1 (fully dark). It only shows when FLAG_DIM_BEHIND is
	 * set, as setDialogSize does.
	 */
	public static void setWindowDimAmount(Window window, float dimAmount) {
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = dimAmount;
		window.setAttributes(params);
	}

	/**
	 * true adds FLAG_WATCH_OUTSIDE_TOUCH and false clears it; the other flags keep their values.
	 */
	public static void setWindowFlag(Activity activity, boolean watchOutsideTouch) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		if (watchOutsideTouch) {
			params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		} else {
			params.flags = Utils.clearFlag(params.flags, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		}
		window.setAttributes(params);
	}

	/**
	 * setDialogSize under the name the app uses: sizes are fractions of the screen.
	 */
	public static void setRelativeSize(Activity activity, float widthPercent, float heightPercent) {
		setDialogSize(activity, widthPercent, heightPercent);
	}
}
