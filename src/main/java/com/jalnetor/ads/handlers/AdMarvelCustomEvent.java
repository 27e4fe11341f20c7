/*
 * Shows an AdMarvel banner for an AdWhirl layout controller. handle picks partner and site IDs by
 * country, falling back to default constants. It then configures a view and tags it with a cleanup
 * Runnable that destroys it. Finally it posts work to the controller's handler that attaches the
 * view, builds the targeting map, sets the listener and requests an ad. The listener counts clicks
 * and passes receive and failure events to AdWhirlUtils through a weak reference to the
 * controller.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;
import android.location.Location;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelUtils.ErrorReason;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.AdMarvelView.AdMarvelViewListener;
import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.AdWhirlLayoutController.ViewAdRunnable;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.AdWhirlTargeting.TargetingGender;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.ads.AdsConstants.AdMarvel;
import com.jalnetor.ads.Json1Reader;
import com.jalnetor.ads.xxx.CountryCode;
import com.jalnetor.ads.xxx.Json1;
import com.jalnetor.commons.diagnostic.Track;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AdMarvelCustomEvent {

	private static final String ID = "AdMarvel";
	/**
	 * Keys of the targeting map given to requestNewAd; all values stored under them are strings.
	 */
	private static final String AGE = "AGE";
	private static final String GEOLOCATION = "GEOLOCATION";
	private static final String GENDER = "GENDER";

	static void track(String message, Object... params) {
		AdWhirlUtils.track(ID, message, params);
	}

	public static void handle(Activity activity, final AdWhirlLayoutController controller) {
		track("handle");

		// Constants are resolved on the calling thread before anything is posted; getConstants
		// falls back to AdsConstants.adMarvel when no country entry is found or reading fails.
		final AdMarvel constants = getConstants();

		final AdMarvelView view = new AdMarvelView(activity);
		view.setEnableClickRedirect(true);
		view.setDisableAnimation(false);
		view.setEnableAutoScaling(true);

		// SDK logging is turned on only when the "Ads" diagnostic category is enabled.
		if (Track.isEnabled("Ads"))
			AdMarvelUtils.enableLogging(true);

		// The Runnable is stored under tagAdViewDestroyHandler so whoever removes the view or
		// destroys the activity can run it to destroy the AdMarvel view.
		view.setTag(AdsConstants.tagAdViewDestroyHandler, new Runnable() {
			@Override
			public void run() {
				onViewRemovalOrActivityDestroy(view);
			}
		});

		// On the handler, the view is attached before the listener is set and the ad is requested,
		// so callbacks find it already in place.
		controller.handler.post(new Runnable() {
			@Override
			public void run() {
				// run() is called directly because this code already runs on the controller's
				// handler.
				new ViewAdRunnable(controller, view).run();

				Map<String, Object> options = setupOptions();
				AdMarvelViewListener listener = createListener(controller, view);
				setListener(view, listener);

				AdStatistic.request(ID);
				view.requestNewAd(options, constants.partnerId, constants.siteId);
			}
		});
	}

	static AdMarvelViewListener createListener(final AdWhirlLayoutController controller, final AdMarvelView view) {
		// The listener keeps only a weak reference, so it does not keep the controller reachable.
		final WeakReference<AdWhirlLayoutController> reference = new WeakReference<AdWhirlLayoutController>(controller);

		return new AdMarvelViewListener() {

			@Override
			public void onClickAd(AdMarvelView adMarvelView, String clickUrl) {
				track("onClickAd(%s)", clickUrl);
				AdStatistic.clicked(ID);
			}

			@Override
			public void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, ErrorReason errorReason) {
				// Failure and receive events are routed to static helpers, which log and report to
				// AdWhirlUtils.
				handleFailedToReceiveAd(adMarvelView, reference, errorCode, errorReason);
			}

			@Override
			public void onReceiveAd(AdMarvelView adMarvelView) {
				handleReceiveAd(adMarvelView, reference);
			}

			@Override
			public void onRequestAd(AdMarvelView adMarvelView) {
				track("onRequestAd");
			}

			@Override
			public void onClose(AdMarvelView adMarvelView) {
				track("onClose");
			}

			@Override
			public void onExpand(AdMarvelView adMarvelView) {
				track("onExpand");
			}
		};
	}

	static void handleReceiveAd(AdMarvelView adMarvelView, WeakReference<AdWhirlLayoutController> reference) {
		track("onReceiveAd");
		AdWhirlUtils.onSuccess(ID, reference);
	}

	static void handleFailedToReceiveAd(AdMarvelView adMarvelView, WeakReference<AdWhirlLayoutController> reference,
			int errorCode, ErrorReason errorReason) {
		track("onFailedToReceiveAd, %s, %s", errorCode, errorReason);
		AdWhirlUtils.onFailed(ID, reference);
	}

	/**
	 * Builds the targeting map (gender, age, location) passed with the ad request.
	 */
	static Map<String, Object> setupOptions() {
		Map<String, Object> options = new HashMap<String, Object>();

		// Gender is added only for MALE or FEMALE, as "m" or "f"; any other value leaves the key
		// out.
		TargetingGender gender = AdWhirlTargeting.getGender();
		if (gender == TargetingGender.MALE) {
			options.put(GENDER, "m");
		} else if (gender == TargetingGender.FEMALE) {
			options.put(GENDER, "f");
		}

		int age = AdWhirlTargeting.getAge();
		// An age of -1 means unknown; otherwise it is sent as a decimal string, for example 30
		// becomes "30".
		if (age != -1) {
			options.put(AGE, "" + age);
		}

		Location location = AdWhirlTargeting.getLocation();
		if (location != null) {
			// Sent as "latitude,longitude", for example 40.5 and -73.25 give "40.5,-73.25".
			options.put(GEOLOCATION, "" + location.getLatitude() + "," + location.getLongitude());
			track("location: latitude = %s, longitude = %s", location.getLatitude(), location.getLongitude());
		} else {
			track("location: null");
		}

		return options;
	}

	static void onViewRemovalOrActivityDestroy(AdMarvelView view) {
		track("Cleanup on 'view removal' OR 'activity destroy'");
		view.destroy();
	}

	static void setListener(AdMarvelView view, AdMarvelViewListener listener) {
		view.setListener(listener);
	}

	/**
	 * Reads the JSON config, resolves the country code with its ipinfodb key and looks up
	 * per-country IDs; a null lookup or any exception falls back to AdsConstants.adMarvel.
	 */
	private static AdMarvel getConstants() {
		AdMarvel constants = null;
		try {
			Json1 json = Json1Reader.getValue();
			String countryCode = CountryCode.getCountryCode(json.ipinfodbKey);
			constants = json.getAdMarvel(countryCode);
			if (constants == null)
				constants = AdsConstants.adMarvel;
		} catch (Exception e) {
			Track.it(e);
			constants = AdsConstants.adMarvel;
		}
		return constants;
	}

}
