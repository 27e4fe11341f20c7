// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not served): an ad request; the stand-in SDK fills none.
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	final List<String> testDevices;
	final Location location;
	final Map<Class<?>, Bundle> networkExtras;

	AdRequest(Builder builder) {
		testDevices = builder.testDevices;
		location = builder.location;
		networkExtras = builder.networkExtras;
	}

	public static class Builder {
		private final List<String> testDevices = new ArrayList<String>();
		private Location location;
		private final Map<Class<?>, Bundle> networkExtras = new HashMap<Class<?>, Bundle>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			networkExtras.put(adapterClass, extras);
			return this;
		}

		public Builder addKeyword(String keyword) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
