// Stand-in for com.adsdk.sdk.nativeads.NativeAdManager (MobFox ad SDK, not served): native requests fail with no fill.
package com.adsdk.sdk.nativeads;

import android.content.Context;
import android.view.View;

import com.adsdk.sdk.Gender;

import java.util.List;

public class NativeAdManager {
	private final Context context;
	private final NativeAdListener listener;
	private Gender userGender;
	private int userAge;

	public NativeAdManager(Context context, String requestUrl, boolean includeLocation, String publisherId, NativeAdListener listener, List<String> adTypes) {
		this.context = context;
		this.listener = listener;
	}

	public View getNativeAdView(NativeAd ad, NativeViewBinder binder) {
		return View.inflate(context, binder.getAdLayoutId(), null);
	}

	public void setUserGender(Gender gender) {
		userGender = gender;
	}

	public void setUserAge(int age) {
		userAge = age;
	}

	public void requestAd() {
		if (listener != null) {
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.adFailedToLoad();
				}
			});
		}
	}
}
