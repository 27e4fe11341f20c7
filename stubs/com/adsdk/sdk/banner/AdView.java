// Stand-in for com.adsdk.sdk.banner.AdView (MobFox ad SDK, not served): an empty banner frame that finds no ad.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.Gender;

public class AdView extends FrameLayout {
	private AdListener listener;
	private Gender userGender;
	private int userAge;

	public AdView(Context context, String requestURL, String publisherId, boolean animation, boolean enableClickthroughAnimation) {
		super(context);
	}

	public void setInternalBrowser(boolean internalBrowser) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setUserGender(Gender gender) {
		userGender = gender;
	}

	public void setUserAge(int age) {
		userAge = age;
	}

	public void loadNextAd() {
		final AdListener l = listener;
		if (l != null) {
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.noAdFound();
				}
			});
		}
	}
}
