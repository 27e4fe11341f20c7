package com.jalnetor.commons;

/**
 * Resource ids of the native ad view, set by the app at startup.
 */
public class NativeAdResources {
	public static class LayoutIds {
		public int nativeAdView;
	}

	public static class AdViewIds {
		public int root;
		public int icon;
		public int headline;
		public int description;
		public int callToAction;
		public int rating;
		public int ratingBar;
		public int ratingText;
		public int logo;
		public int ad;
		public int adChoices;
		public int disclaimer;
	}

	public static final LayoutIds layoutIds = new LayoutIds();
	public static final AdViewIds viewIds = new AdViewIds();
}
