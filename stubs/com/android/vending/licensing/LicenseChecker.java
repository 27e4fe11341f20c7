// Stand-in for com.android.vending.licensing.LicenseChecker (Android License Verification Library, not served): there is no licence server here, so every check is refused.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

	public LicenseChecker(Context context, String encodedPublicKey) {
	}

	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.dontAllow();
			}
		});
	}

	public synchronized void onDestroy() {
	}
}
