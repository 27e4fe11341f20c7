/*
 * Shows ad diagnostic messages as long toasts on an activity. A listener on the event bus adds
 * each message to a rolling list of the latest ten, joins them with newlines and posts the text to
 * the UI thread. The list is locked on itself, so messages from several threads each see one
 * consistent snapshot.
 */
package com.jalnetor.ads;

import android.app.Activity;

import com.jalnetor.ads.diagnostics.logging.OnAdLogging;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.commons.utils.Utils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.eventing.EventCookie;

import java.util.LinkedList;
import java.util.List;

public class AdLoggingAsToasts {

	private Activity _activity;
	/**
	 * Cookie that identifies this object's subscription on the bus.
	 */
	private EventCookie _cookie = Utils.createCookie();
	private List<String> _adsLogging = new LinkedList();

	public AdLoggingAsToasts(Activity activity) {
		_activity = activity;

		OnAdLogging l = new OnAdLogging() {
			@Override
			public void onLogging(String s) {
				String msg;

				synchronized (_adsLogging) {
					_adsLogging.add(s);

					int max = 10;
					int count = _adsLogging.size();
					// Trims from the head so that only the newest ten remain; with 12 entries the
					// loop removes two, oldest first.
					if (count > max) {
						for (int i = 0; i < count - max; i++) {
							_adsLogging.remove(0);
						}
					}

					msg = StringUtils.join(_adsLogging, "\n");
				}

				longToast(msg);
			}
		};
		Utils.getBus().subscribe(_cookie, l);
	}

	public void longToast(final String message) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.longToast(message);
			}
		});
	}

}
