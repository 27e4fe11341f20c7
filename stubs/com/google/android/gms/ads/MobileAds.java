// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, not served): initializes no adapters.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {

	private MobileAds() {
	}

	public static void initialize(Context context) {
	}

	public static void initialize(Context context, final OnInitializationCompleteListener listener) {
		NoFill.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationComplete(new InitializationStatus() {
					@Override
					public Map<String, AdapterStatus> getAdapterStatusMap() {
						return Collections.emptyMap();
					}
				});
			}
		});
	}
}
