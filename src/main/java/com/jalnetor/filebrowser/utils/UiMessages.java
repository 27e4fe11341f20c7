package com.jalnetor.filebrowser.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalnetor.commons.utils.AppUtils;

public class UiMessages {

	/** Shows the text as a toast, posted to the main thread when called from another one. */
	public static void show(final String text) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppUtils.getContext(), text, Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public static void showMessage(int resId) {
		show(ResourceUtils.getString(resId));
	}

	public static void showActivityMessage(final Activity activity, final int resId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
