/*
 * Shows ad logging as long toasts, each holding the latest ten lines joined by newlines. It
 * subscribes to OnAdLogging events through its own event bus, appends to and trims the shared list
 * under a lock, then posts the toast to the activity's UI thread.
 */
package com.jalnetor.ads.diagnostics.logging;

import android.app.Activity;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.Toasts;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.eventing.EventBus2;

import java.util.LinkedList;
import java.util.List;

public class AdLoggingAsToasts {
	private EventBus2 _cookie = AppUtils.newEventBus();
	private List<String> _adsLogging = new LinkedList<String>();
	private Activity _activity;

	public AdLoggingAsToasts(Activity activity) {
		_activity = activity;
		AppUtils.getSettingsProvider().subscribe(_cookie, new OnAdLogging() {
			@Override
			public void onLogging(String line) {
				String text;

				synchronized (_adsLogging) {
					_adsLogging.add(line);

					int linesCount = _adsLogging.size();
					int maxLines = 10;
					if (linesCount > maxLines) {
						// Example: an eleventh line gives linesCount 11, so one removal drops the
						// oldest line.
						for (int i = 0; i < linesCount - maxLines; i++) {
							_adsLogging.remove(0);
						}
					}

					text = StringUtils.join(_adsLogging, "\n");
				}

				// The text is built inside the lock, but the toast is posted outside it, so the UI
				// call never holds the list.
				longToast(text);
			}
		});
	}

	public void longToast(final String msg) {
		// runOnUiThread lets onLogging be called from a background thread.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toasts.showLong(msg);
			}
		});
	}
}
