/*
 * Requests an inline banner through the InlineAd SDK into a LinearLayout container and reports the
 * result to an AdWhirlLayoutController. handle creates the container and then, on the controller's
 * handler, inserts it into the layout, creates the InlineAd bound to it, turns refresh off,
 * attaches a listener and sends the request. An MMException from those steps is logged and
 * reported as a failure. Otherwise the controller hears back through the listener, which reaches
 * it only through a weak reference.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.helpers.NativeAdRenderer;
import com.millennialmedia.InlineAd;
import com.millennialmedia.MMException;

import java.lang.ref.WeakReference;

public class MillennialCustomEvent {

	private static final String ID = "MM";

	private static final String PLACEMENT_ID = AdsConstants.mmAol.bannerPlacementId;

	private static void track(String format, Object... vals) {
		AdWhirlUtils.track(ID, format, vals);
	}

	public static void handle(Activity activity, final AdWhirlLayoutController adWhirlLayout) {
		track("handle");

		// The same empty container goes both to the layout and to InlineAd.createInstance, so the
		// layout holds the view the SDK draws into.
		final LinearLayout adView = new LinearLayout(activity);

		adWhirlLayout.handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					// The container enters the layout before the InlineAd exists; if
					// createInstance then throws, the empty container stays in place while failure
					// is reported.
					new AdWhirlLayoutController.ViewAdRunnable(adWhirlLayout, adView).run();

					InlineAd inlineAd = InlineAd.createInstance(PLACEMENT_ID, adView);
					// 0 turns automatic refresh off
					inlineAd.setRefreshInterval(0);
					// Attached before request so that callbacks for this request reach the
					// listener.
					inlineAd.setListener(createListener(CommonUtils.createWeakReference(adWhirlLayout)));

					AdStatistic.request(ID);

					InlineAd.InlineAdMetadata inlineAdMetadata = new InlineAd.InlineAdMetadata() //
							.setAdSize(InlineAd.AdSize.BANNER);
					inlineAd.request(inlineAdMetadata);
				} catch (MMException exception) {
					track("exception / %s", CommonUtils.describeThrowable(exception));
					AdWhirlUtils.onFailed(ID, adWhirlLayout);
				}
			}
		});
	}

	private static InlineAd.InlineListener createListener(final WeakReference<AdWhirlLayoutController> adWhirlLayout) {
		return new InlineAd.InlineListener() {

			@Override
			public void onRequestSucceeded(InlineAd inlineAd) {
				track("onRequestSucceeded()");
				AdWhirlUtils.onSuccess(ID, adWhirlLayout);
			}

			@Override
			public void onRequestFailed(InlineAd inlineAd, InlineAd.InlineErrorStatus errorStatus) {
				// The error status is turned into text for the log only; every failure reaches
				// onFailed whatever its status.
				track("onRequestFailed() / %s", NativeAdRenderer.describe(errorStatus));
				AdWhirlUtils.onFailed(ID, adWhirlLayout);
			}

			@Override
			public void onClicked(InlineAd inlineAd) {
				track("onClicked()");
				AdStatistic.clicked(ID);
			}

			// Resize, expand, collapse and leave-application events are only logged and do not
			// change the controller's state.
			@Override
			public void onResize(InlineAd inlineAd, int width, int height) {
				track("onResize() / width = %s, height = %s", width, height);
			}

			@Override
			public void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize) {
				track("onResized() / width = %s, height = %s, toOriginalSize = %s", width, height, toOriginalSize);
			}

			@Override
			public void onExpanded(InlineAd inlineAd) {
				track("onExpanded()");
			}

			@Override
			public void onCollapsed(InlineAd inlineAd) {
				track("onCollapsed()");
			}

			@Override
			public void onAdLeftApplication(InlineAd inlineAd) {
				track("onAdLeftApplication()");
			}
		};

	}

}
