/*
 * Requests a single fixed-size banner from the ad client SDK and reports the outcome to an
 * AdWhirlLayoutController. handle builds the configuration map and the view on the calling thread,
 * then posts one task to the controller's handler. That task places the view in the layout,
 * attaches a listener and starts the load. The listener holds the controller only through a weak
 * reference and passes success, failure and clicks to AdWhirlUtils and AdStatistic under the same
 * ID.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;

import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdClientView;
import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.ads.utils.EpomUtils;
import com.jalnetor.commons.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class EpomCustomEvent {

	/**
	 * Shared tag for tracking output and for the request, success, failure and click statistics,
	 * so one string ties a request to its outcome.
	 */
	private static final String ID = "Epom Banner";

	private static final String AD_PLACEMENT_KEY = AdsConstants.epom.adPlacementKey_Banner;

	/**
	 * Passes format and vals through unchanged, together with this handler's ID.
	 */
	private static void track(String format, Object... vals) {
		AdWhirlUtils.track(ID, format, vals);
	}

	public static void handle(Activity thiz, AdWhirlLayoutController adWhirlLayout) {
		track("handle");

		Map<ParamsType, Object> configuration = CommonUtils.createMap();
		configuration.put(ParamsType.AD_PLACEMENT_KEY, AD_PLACEMENT_KEY);
		configuration.put(ParamsType.ADTYPE, AdType.BANNER_320X50.toString());
		configuration.put(ParamsType.AD_SERVER_URL, "http://appservestar.com/");
		configuration.put(ParamsType.VIEW_BACKGROUND, 0x00000000);
		configuration.put(ParamsType.TEXT_ALIGN, "center");
		configuration.put(ParamsType.TARGETING_PARAMS, EpomUtils.getOptions());
		Map<String, Object> customParams = CommonUtils.createMap();
		customParams.put("param", "1234");
		configuration.put(ParamsType.CUSTOM, customParams);

		final AdClientView adView = new AdClientView(thiz);
		adView.setConfiguration(configuration);

		// View insertion, listener attachment and load all run in one posted task on the
		// controller's handler, in that order, so the listener is in place before load starts.
		adWhirlLayout.handler.post(new Runnable() {

			@Override
			public void run() {
				new AdWhirlLayoutController.ViewAdRunnable(adWhirlLayout, adView).run();
				// The weak reference keeps the listener from holding the controller alive after
				// the layout lets it go.
				adView.addClientAdListener(createListener(CommonUtils.createWeakReference(adWhirlLayout)));

				// Counted just before load, so a request is recorded even when it later fails.
				AdStatistic.request(ID);
				adView.load();
			}
		});
	}

	private static ClientAdListener createListener(final WeakReference<AdWhirlLayoutController> adWhirlLayout) {
		return new ClientAdListener() {

			@Override
			public void onReceivedAd(AbstractAdClientView adView) {
				track("onReceivedAd");
				AdWhirlUtils.onSuccess(ID, adWhirlLayout);
			}

			// Only logged; success is reported from onReceivedAd, not here.
			@Override
			public void onLoadingAd(AbstractAdClientView adView, String message) {
				track("onLoadingAd() / message = %s", message);
			}

			@Override
			public void onFailedToReceiveAd(AbstractAdClientView adView) {
				track("onFailedToReceiveAd");
				AdWhirlUtils.onFailed(ID, adWhirlLayout);
			}

			// Closing is only logged and does not notify the controller.
			@Override
			public void onClosedAd(AbstractAdClientView adView) {
				track("onClosedAd");
			}

			@Override
			public void onClickedAd(AbstractAdClientView adView) {
				track("onClickedAd");
				AdStatistic.clicked(ID);
			}
		};
	}

}
