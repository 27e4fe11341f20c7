/*
 * Loads one Avocarrot native ad for the placement chosen by an ad index and renders it into an
 * AdWhirl layout controller. handle checks the index, copies targeting into the global
 * AvocarrotUser settings, builds the AvocarrotCustom with its listener and starts the load. On
 * success the listener renders the first returned model. A bad index, an empty response or an ad
 * error all end in handleError, which reports failure and renders a blank placeholder. One shared
 * Guard limits which load results and errors get through.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlAdRendering;
import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.AdWhirlTargeting.TargetingGender;
import com.adwhirl.util.AdWhirlUtils;
import com.avocarrot.androidsdk.AdError;
import com.avocarrot.androidsdk.AvocarrotCustom;
import com.avocarrot.androidsdk.AvocarrotCustomListener;
import com.avocarrot.androidsdk.AvocarrotUser;
import com.avocarrot.androidsdk.CustomModel;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.ads.utils.Guard;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.adviews.BlankAdRenderer;
import com.jalnetor.adviews.AvocarrotNativeRenderer;

import java.lang.ref.WeakReference;
import java.util.List;

public class NativeAvoCarrotCustomEvent {

	public static final String ID = "Native AvoCarrot";

	public static final String PublisherId = AdsConstants.mobfox.nativePublisherId;

	static void track(String text, Object...args) {
		AdWhirlUtils.track(ID, text, args);
	}

	public static void handle(Activity activity, final AdWhirlLayoutController controller, int adIdx) {
		track("handle (adIdx = %s)", adIdx);

		String[] placements = AdsConstants.avoCarrot.placements;

		// Example: with three placements, adIdx 3 fails with "The adIdx = 3 is out of range [0,
		// 3)" and no ad request is made.
		if (adIdx < 0 || adIdx >= CollectionUtils.size(AdsConstants.avoCarrot.placements)) {
			String error = String.format("The adIdx = %s is out of range [0, %s)", adIdx, CollectionUtils.size(placements));
			handleError(error, controller);
			return;
		}

		String placement = placements[adIdx];
		// Targeting is written to the static AvocarrotUser before the ad object is created and
		// loaded.
		setupOptions();

		final AvocarrotCustom custom = new AvocarrotCustom(activity, AdsConstants.avoCarrot.apiKey,
		        placement);

		custom.setSandbox(AdsConstants.avoCarrot.sandbox);
		custom.setLogger(AdsConstants.avoCarrot.logging, "ALL");
		custom.setListener(createListener(controller, custom));

		AdStatistic.request(ID);
		custom.loadAd();
	}

	private static AvocarrotCustomListener createListener(final AdWhirlLayoutController controller,
	        final AvocarrotCustom custom) {
		final WeakReference<AdWhirlLayoutController> reference =
		        new WeakReference<AdWhirlLayoutController>(controller);
		final Guard guard = new Guard();

		return new AvocarrotCustomListener() {

			@Override
			public void onAdLoaded(List<CustomModel> models) {
				super.onAdLoaded(models);

				track("onAdLoaded");

				// onAdLoaded and onAdError consult the same guard; once it returns true, the
				// callback stops before reporting anything to the controller.
				if (guard.forbidDuplicateCallbacks())
					return;

				CustomModel model = null;

				// Only the first model is used; a null or empty list is treated as an empty
				// response.
				if (models != null && models.size() > 0)
					model = models.get(0);

				if (model == null) {
					handleError("EMPTY_AD_RESPONSE", controller);
					return;
				}

				AdWhirlUtils.onSuccess(ID, reference);

				// model is reassigned above, so the anonymous class cannot capture it directly;
				// this one-element array carries it instead.
				final CustomModel[] modelRef = new CustomModel[] { model };

				controller.render(new AdWhirlAdRendering() {
					public void render(ViewGroup parent) {
						AvocarrotNativeRenderer.render(parent, custom, modelRef[0]);
					}
				});
			}

			@Override
			public void onAdClicked() {
				super.onAdClicked();
				track("onAdClicked");
				AdStatistic.clicked(ID);
			}

			@Override
			public void onAdImpression() {
				super.onAdImpression();
				track("onAdImpression");
				AdStatistic.impression(ID);
			}

			@Override
			public void onAdError(AdError asdfasdf) {
				super.onAdError(asdfasdf);

				if (guard.forbidDuplicateCallbacks())
					return;
				handleError(CollectionUtils.describe(asdfasdf), controller);
			}
		};
	}

	private static void setupOptions() {

		TargetingGender gender = AdWhirlTargeting.getGender();
		if (gender == TargetingGender.MALE)
			AvocarrotUser.setGender(AvocarrotUser.Gender.MALE);
		else if (gender == TargetingGender.FEMALE)
			AvocarrotUser.setGender(AvocarrotUser.Gender.FEMALE);

		int age = AdWhirlTargeting.getAge();
		if (age != -1)
			AvocarrotUser.setAge(age);
	}

	/**
	 * Reports failure with the controller itself rather than a weak reference, then still gives
	 * the controller a rendering that draws the blank view.
	 */
	static void handleError(String error, final AdWhirlLayoutController controller) {
		track("onAdError, error = %s", error);
		AdWhirlUtils.onFailed(ID, controller);

		controller.render(new AdWhirlAdRendering() {
			public void render(ViewGroup parent) {
				BlankAdRenderer.render(parent);
			}
		});
	}
}
