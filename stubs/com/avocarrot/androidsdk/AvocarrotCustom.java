// Stand-in for com.avocarrot.androidsdk.AvocarrotCustom (Avocarrot SDK, not served): native requests fail with no fill.
package com.avocarrot.androidsdk;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

public class AvocarrotCustom {
	private AvocarrotCustomListener listener;
	private boolean sandbox;

	public AvocarrotCustom(Activity activity, String apiKey, String placement) {
	}

	public void setSandbox(boolean sandbox) {
		this.sandbox = sandbox;
	}

	public void setLogger(boolean enabled, String level) {
	}

	public void setListener(AvocarrotCustomListener listener) {
		this.listener = listener;
	}

	public void loadIcon(CustomModel model, ImageView imageView) {
	}

	public void bindView(CustomModel model, View view) {
	}

	public void loadAd() {
		final AvocarrotCustomListener l = listener;
		if (l != null) {
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onAdError(AdError.NO_FILL);
				}
			});
		}
	}
}
