// Part of the Amazon ads SDK stand-in: results are delivered on the main thread.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

final class MainThread {

	private MainThread() {
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
