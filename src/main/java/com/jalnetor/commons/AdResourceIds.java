package com.jalnetor.commons;

/**
 * Resource ids of the banner the library shows in place of an ad. The app sets them at start,
 * since the library does not own the app's R.
 */
public class AdResourceIds {
	public static class AdLayoutIds {
		public static int banner;
	}

	public static class AdViewIds {
		public static int appName;
		public static int description;
		public static int icon;
		public static int button;
	}
}
