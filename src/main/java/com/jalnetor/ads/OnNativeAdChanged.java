package com.jalnetor.ads;

/**
 * The native ads settings changed, so lists showing native ad rows lay them out again.
 */
public interface OnNativeAdChanged {
	void onChanged();
}
