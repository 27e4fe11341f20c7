// Stand-in for com.millennialmedia.MMSDK (Millennial Media SDK, not served): keeps its settings; nothing is sent.
package com.millennialmedia;

import android.app.Activity;

public class MMSDK {
	private static boolean initialized;
	private static boolean locationEnabled;
	private static UserData userData;

	public static void initialize(Activity activity) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void setLocationEnabled(boolean enabled) {
		locationEnabled = enabled;
	}

	public static void setUserData(UserData data) {
		userData = data;
	}

	public static UserData getUserData() {
		return userData;
	}
}
