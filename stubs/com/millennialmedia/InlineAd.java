// Stand-in for com.millennialmedia.InlineAd (Millennial Media SDK, not served): inline ad requests fail with no fill.
package com.millennialmedia;

import android.view.ViewGroup;

public class InlineAd {

	public static class AdSize {
		public static final AdSize BANNER = new AdSize(320, 50);
		public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

		public final int width;
		public final int height;

		public AdSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	public static class InlineAdMetadata {
		private AdSize adSize;

		public InlineAdMetadata setAdSize(AdSize adSize) {
			this.adSize = adSize;
			return this;
		}

		public AdSize getAdSize() {
			return adSize;
		}
	}

	public static class InlineErrorStatus {
		public static final int NO_NETWORK = 1;
		public static final int LOAD_FAILED = 5;

		private final int errorCode;
		private final String description;

		public InlineErrorStatus(int errorCode, String description) {
			this.errorCode = errorCode;
			this.description = description;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public String getDescription() {
			return description;
		}

		@Override
		public String toString() {
			return "InlineErrorStatus[" + errorCode + "]: " + description;
		}
	}

	public interface InlineListener {
		void onRequestSucceeded(InlineAd inlineAd);

		void onRequestFailed(InlineAd inlineAd, InlineErrorStatus errorStatus);

		void onClicked(InlineAd inlineAd);

		void onResize(InlineAd inlineAd, int width, int height);

		void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize);

		void onExpanded(InlineAd inlineAd);

		void onCollapsed(InlineAd inlineAd);

		void onAdLeftApplication(InlineAd inlineAd);
	}

	private InlineListener listener;

	private InlineAd() {
	}

	public static InlineAd createInstance(String placementId, ViewGroup adContainer) throws MMException {
		return new InlineAd();
	}

	public void setListener(InlineListener listener) {
		this.listener = listener;
	}

	public void setRefreshInterval(int refreshInterval) {
	}

	public void request(InlineAdMetadata metadata) {
		final InlineListener l = listener;
		if (l != null) {
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onRequestFailed(InlineAd.this, new InlineErrorStatus(InlineErrorStatus.LOAD_FAILED, "No ad available"));
				}
			});
		}
	}
}
