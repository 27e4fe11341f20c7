package com.jalnetor.commons;

/**
 * The native ad layout and its views, R-style, for ad renderers that take resource ids.
 */
public class AdResources {
	public static class layout {
		public static final int native_ad = R.layout.native_ad_view;
	}

	public static class id {
		public static final int native_title = R.id.headline;
		public static final int native_text = R.id.description;
		public static final int native_icon = R.id.icon;
	}
}
