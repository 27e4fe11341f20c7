// Stand-in for com.millennialmedia.NativeAd (Millennial Media SDK, not served): native ad loads fail with no fill.
package com.millennialmedia;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeAd {

	public enum ComponentName {
		TITLE, BODY, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION, RATING, DISCLAIMER
	}

	public static class NativeAdMetadata {
	}

	public static class NativeErrorStatus {
		public static final int LOAD_FAILED = 5;

		private final int errorCode;
		private final String description;

		public NativeErrorStatus(int errorCode, String description) {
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
			return "NativeErrorStatus[" + errorCode + "]: " + description;
		}
	}

	public interface NativeListener {
		void onLoaded(NativeAd nativeAd);

		void onLoadFailed(NativeAd nativeAd, NativeErrorStatus errorStatus);

		void onClicked(NativeAd nativeAd, ComponentName componentName, int instanceId);

		void onAdLeftApplication(NativeAd nativeAd);

		void onExpired(NativeAd nativeAd);
	}

	private NativeListener listener;

	private NativeAd() {
	}

	public static NativeAd createInstance(String placementId, String nativeType) throws MMException {
		return new NativeAd();
	}

	public TextView getTitle() {
		return null;
	}

	public TextView getBody() {
		return null;
	}

	public ImageView getIconImage() {
		return null;
	}

	public void fireImpression() throws MMException {
		throw new MMException("Ad not loaded");
	}

	public void setListener(NativeListener listener) {
		this.listener = listener;
	}

	public void load(Context context, NativeAdMetadata metadata) throws MMException {
		final NativeListener l = listener;
		if (l != null) {
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onLoadFailed(NativeAd.this, new NativeErrorStatus(NativeErrorStatus.LOAD_FAILED, "No ad available"));
				}
			});
		}
	}
}
