// Stand-in for com.mopub.nativeads.NativeAd (MoPub SDK, not served): a native ad; the stand-in SDK never loads one.
package com.mopub.nativeads;

import android.view.View;
import android.view.ViewGroup;

public abstract class NativeAd {

	public abstract View renderAdView(ViewGroup parent);
}
