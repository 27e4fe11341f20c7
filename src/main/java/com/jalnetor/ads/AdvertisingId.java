/*
 * Reads the advertising ID once on a background thread and caches it. getId starts the read on its
 * first call and returns null. Later calls return the cached value, which stays null until the
 * thread stores it through setId.
 */
package com.jalnetor.ads;

import android.content.Context;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingId {

	private static String _id;
	private static boolean _triedToRead = false;

	/**
	 * Public and reassignable, so the fetch that getId runs can be swapped. The default reads
	 * synchronously from AdvertisingIdClient.
	 */
	public static OnGet GetId = new AdvertisingId.OnGet() {
		public void onGet(OnResult result) {
			Context context = AndroidUtils.getContext();
			String id = fetchAdvertisingId(context);
			result.onResult(id);
		}
	};

	public interface OnResult {
		public void onResult(String id);
	}

	public interface OnGet {
		public void onGet(OnResult result);
	}

	/**
	 * Synchronized on the class, the same monitor getId uses, so later getId calls see the
	 * background write.
	 */
	static synchronized void setId(String id) {
		AdvertisingId._id = id;
	}

	static String fetchAdvertisingId(Context context) {
		return getAdvertisingId(context);
	}

	private static String getAdvertisingId(Context context) {
		AdvertisingIdClient.Info info = getAdvertisingIdInfo(context);
		// When the lookup throws, the error is logged and the fixed string "123" is returned
		// instead of null.
		if (info == null)
			return "123";
		return info.getId();
	}

	private static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (Exception e) {
			Track.it(e);
		}
		return null;
	}

	public static String getId() {
		synchronized (AdvertisingId.class) {
			if (_triedToRead) {
				return _id;
			}

			_triedToRead = true;
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					OnResult onResult = new OnResult() {
						public void onResult(String id) {
							AdvertisingId.setId(id);
						}
					};
					GetId.onGet(onResult);
				}
			};
			ThreadUtils.startThreadFor(AdvertisingId.class, runnable);
		}
		return null;
	}
}
