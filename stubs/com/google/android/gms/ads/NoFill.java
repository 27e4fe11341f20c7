// Part of the Google Mobile Ads SDK stand-in: every load ends, on the main thread, without an ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

	private NoFill() {
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
