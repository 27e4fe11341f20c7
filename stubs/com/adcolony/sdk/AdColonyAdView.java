// Stand-in for com.adcolony.sdk.AdColonyAdView (AdColony SDK, not served): a banner view; b() is this build's name of destroy().
package com.adcolony.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class AdColonyAdView extends FrameLayout {

	AdColonyAdView(Context context) {
		super(context);
	}

	public boolean b() {
		removeAllViews();
		return true;
	}
}
