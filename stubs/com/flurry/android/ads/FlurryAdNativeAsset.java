// Stand-in for com.flurry.android.ads.FlurryAdNativeAsset (Flurry ads SDK, not served): one asset of a fetched native ad.
package com.flurry.android.ads;

import android.view.View;
import android.widget.TextView;

public class FlurryAdNativeAsset {
	private final String value;

	public FlurryAdNativeAsset(String value) {
		this.value = value;
	}

	public void loadAssetIntoView(View view) {
		if (view instanceof TextView) {
			((TextView) view).setText(value);
		}
	}
}
