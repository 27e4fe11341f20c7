// Stand-in for com.nordenor.android.sdk.nativeads.AdClientNativeAdRenderer (AdClient ad SDK, not served): inflates the binder's layout.
package com.nordenor.android.sdk.nativeads;

import android.content.Context;
import android.view.View;

public class AdClientNativeAdRenderer {
	private final AdClientNativeAdBinder binder;

	public AdClientNativeAdRenderer(AdClientNativeAdBinder binder) {
		this.binder = binder;
	}

	public View createView(Context context) {
		return View.inflate(context, binder.getLayoutId(), null);
	}
}
