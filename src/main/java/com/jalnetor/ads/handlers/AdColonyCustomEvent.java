/*
 * Serves one banner request for the AdWhirl rotation through AdColony. handle asks AdColony for an
 * ad view in the zone chosen by getConstants, and the listener reports the outcome. A filled
 * request gets a destroy-handler tag, is pushed into the layout and is reported as a success. An
 * unfilled request is reported as a failure, and clicks are counted in AdStatistic. The layout
 * controller is reached only through a weak reference, so a pending request does not keep it
 * alive.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;
import android.location.Location;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.ads.Json1Reader;
import com.jalnetor.ads.xxx.CountryCode;
import com.jalnetor.ads.xxx.Json1;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AdColonyCustomEvent {

	/**
	 * Provider name used for tracking, for the AdWhirl success and failure reports, and as the
	 * statistics key for clicks.
	 */
	private static final String ID = "AdColony (AdMarvel)";
	private static final String AGE = "AGE";
	private static final String GENDER = "GENDER";
	private static final String GEOLOCATION = "GEOLOCATION";

	private static void track(String message, Object... arguments) {
		AdWhirlUtils.track(ID, message, arguments);
	}

	public static void handle(final int id, Activity activity, AdWhirlLayoutController adWhirlLayoutControllerr) {
		track("handle");

		AdColonyAdOptions adColonyAdOptions = new AdColonyAdOptions();

		// The listener captures the id and passes it back with each success or failure report.
		AdColonyAdViewListener listener = createListener(id, Utils.weakRef(adWhirlLayoutControllerr));
		AdColony.requestAdView(getConstants().adColonyZoneId, listener, AdColonyAdSize.b, adColonyAdOptions);

		track("handle / ok");
	}

	private static AdColonyAdViewListener createListener(final int id, final WeakReference<AdWhirlLayoutController> adWhirlLayoutReference) {
		return new AdColonyAdViewListener() {

			@Override
			public void onRequestFilled(final AdColonyAdView adColonyAdView) {
				track("onRequestFilled");

				// Stores the cleanup as a Runnable under tagAdViewDestroyHandler, so code that
				// later removes the view can run it through the tag alone.
				adColonyAdView.setTag(AdsConstants.tagAdViewDestroyHandler, new Runnable() {
					@Override
					public void run() {
						track("destroy()");
						adColonyAdView.b();
					}
				});

				AdWhirlUtils.pushAdView(adWhirlLayoutReference, adColonyAdView);
				AdWhirlUtils.onSuccess(id, ID, adWhirlLayoutReference);
			}

			@Override
			public void onRequestNotFilled(AdColonyZone zone) {
				super.onRequestNotFilled(zone);
				track("onRequestNotFilled");

				AdWhirlUtils.onFailed(id, ID, adWhirlLayoutReference);
			}

			@Override
			public void onClicked(AdColonyAdView adColonyAdView) {
				super.onClicked(adColonyAdView);
				track("onClicked");

				AdStatistic.clicked(ID);
			}

			@Override
			public void onOpened(AdColonyAdView adColonyAdView) {
				super.onOpened(adColonyAdView);
				track("onOpened");
			}

			@Override
			public void onClosed(AdColonyAdView adColonyAdView) {
				super.onClosed(adColonyAdView);
				track("onClosed");
			}

			@Override
			public void onLeftApplication(AdColonyAdView adColonyAdView) {
				super.onLeftApplication(adColonyAdView);
				track("onLeftApplication");
			}

		};
	}

	@SuppressWarnings("unused")
	private static Map<String, Object> setupOptions() {
		Map<String, Object> map = new HashMap<String, Object>();

		// Gender
		AdWhirlTargeting.TargetingGender gender = AdWhirlTargeting.getGender();
		if (gender == AdWhirlTargeting.TargetingGender.MALE)
			map.put(GENDER, "m");
		else if (gender == AdWhirlTargeting.TargetingGender.FEMALE)
			map.put(GENDER, "f");

		// Age
		int age = AdWhirlTargeting.getAge();
		if (age != -1)
			map.put(AGE, "" + age);

		// Location
		Location loc = AdWhirlTargeting.getLocation();
		if (loc != null) {
			map.put(GEOLOCATION, loc.getLatitude() + "," + loc.getLongitude());
			track("location: latitude = %s, longitude = %s", loc.getLatitude(), loc.getLongitude());
		} else {
			track("location: null");
		}

		return map;
	}

	/**
	 * Resolves the AdColony settings: it reads the Json1 config and picks the entry for the
	 * country code that CountryCode derives from json1.ipinfodbKey. A missing config, no entry for
	 * that country, or any exception falls back to the built-in AdsConstants.adMarvel.
	 */
	private static AdsConstants.AdMarvel getConstants() {
		try {
			Json1 json1 = Json1Reader.getValue();
			AdsConstants.AdMarvel adMarvel = null;

			if (json1 != null) {
				String countryCode = CountryCode.getCountryCode(json1.ipinfodbKey);
				adMarvel = json1.getAdMarvel(countryCode);
			}

			if (adMarvel == null) {
				adMarvel = AdsConstants.adMarvel;
			}

			return adMarvel;
		} catch (Exception e) {
			Track.it(e);
			return AdsConstants.adMarvel;
		}
	}

}
