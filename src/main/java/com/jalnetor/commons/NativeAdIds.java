package com.jalnetor.commons;

/**
 * Resource ids of the native ad layout, taken from the app's R.
 */
public class NativeAdIds {
	public static class Layout {
		public static final int NATIVE_AD = R.layout.native_ad_view;
	}

	public static class Views {
		public static final int TITLE = R.id.headline;
		public static final int DESCRIPTION = R.id.description;
		public static final int CTA = R.id.call_to_action;
		public static final int ICON = R.id.icon;
		public static final int RATING = R.id.rating;
		public static final int PRIVACY_ICON = R.id.ad_choices;
	}
}
