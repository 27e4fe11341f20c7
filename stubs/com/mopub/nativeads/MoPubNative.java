// Stand-in for com.mopub.nativeads.MoPubNative (MoPub SDK, not served): native requests fail with no fill.
package com.mopub.nativeads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MoPubNative {

	public interface MoPubNativeNetworkListener {
		void onNativeLoad(NativeAd nativeAd);

		void onNativeFail(NativeErrorCode errorCode);
	}

	private final MoPubNativeNetworkListener listener;
	private final List<MoPubStaticNativeAdRenderer> renderers = new ArrayList<MoPubStaticNativeAdRenderer>();

	public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
		this.listener = listener;
	}

	public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
		renderers.add(renderer);
	}

	public void makeRequest() {
		makeRequest(null);
	}

	public void makeRequest(RequestParameters parameters) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
			}
		});
	}

	public void destroy() {
		renderers.clear();
	}
}
