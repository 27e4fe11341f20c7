package com.jalnetor.ads;

/**
 * The screen showing native ads is going away, so their resources are released.
 */
public interface OnDestroyNativeAds {
	void onDestroy();
}
