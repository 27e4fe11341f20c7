/*
 * Requests one native ad from MobFox's NativeAdManager and renders the result into an AdWhirl
 * slot. The listener has to exist before the manager it is passed to, so handle hands it a
 * one-element array that is filled right after the manager is built. Gender and age targeting is
 * copied onto the manager before requestAd. Listener callbacks report success and failure through
 * AdWhirlUtils, count impressions and clicks in AdStatistic, and ask the controller to render
 * either the MobFox ad or a blank view.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.sdk.Gender;
import com.adsdk.sdk.nativeads.NativeAd;
import com.adsdk.sdk.nativeads.NativeAdListener;
import com.adsdk.sdk.nativeads.NativeAdManager;
import com.adwhirl.AdWhirlAdRendering;
import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.AdWhirlTargeting.TargetingGender;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.adviews.BlankAdRenderer;
import com.jalnetor.adviews.MobFoxAdRenderer;
import com.jalnetor.commons.utils.CollectionUtils;

import java.lang.ref.WeakReference;

public class NativeMobFoxCustomEvent {

	public static final String ID = "Native MobFox";

	static void track(String text, Object... values) {
		AdWhirlUtils.track(ID, text, values);
	}

	public static void handle(Activity activity, final AdWhirlLayoutController controller) {

		track("NativeMobFoxCustomEvent");

		// The one-slot array lets the listener reach the manager even though the listener is built
		// first. managers[0] is assigned right after construction, before requestAd runs.
		final NativeAdManager[] managers = new NativeAdManager[1];
		NativeAdListener listener = createListener(controller, managers);

		NativeAdManager manager = new NativeAdManager(activity, "http://my.mobfox.com/request.php", true, PublisherId, listener, null);
		managers[0] = manager;

		// Targeting is applied before requestAd, so it belongs to this request.
		setupOptions(manager);

		AdStatistic.request(ID);
		manager.requestAd();
	}

	private static NativeAdListener createListener(final AdWhirlLayoutController controller, final NativeAdManager[] managers) {
		final WeakReference<AdWhirlLayoutController> reference = new WeakReference<AdWhirlLayoutController>(controller);
		return new NativeAdListener() {

			@Override
			public void impression() {
				track("impression");
				// Impressions are counted here, separately from the request counted in handle and
				// the clicks counted in adClicked.
				AdStatistic.impression(ID);
			}

			@Override
			public void adLoaded(final NativeAd nativeAd) {
				track("adLoaded");
				AdWhirlUtils.onSuccess(ID, reference);
				controller.render(new AdWhirlAdRendering() {

					public void render(ViewGroup parent) {
						// The renderer gets both the ad and the manager read from the shared array
						// slot.
						MobFoxAdRenderer.render(parent, nativeAd, managers[0]);
					}

				});
			}

			@Override
			public void adFailedToLoad() {
				track("adFailedToLoad");
				AdWhirlUtils.onFailed(ID, reference);
				controller.render(new AdWhirlAdRendering() {

					public void render(ViewGroup parent) {
						// On failure the slot is drawn blank, so the controller always receives a
						// rendering.
						BlankAdRenderer.render(parent);
					}
				});
			}

			@Override
			public void adClicked() {
				// Clicks are logged through CollectionUtils.log rather than this class's track,
				// then counted.
				CollectionUtils.log("adClicked");
				AdStatistic.clicked(ID);
			}
		};
	}

	/**
	 * Gender values other than MALE and FEMALE leave the manager's gender untouched. Age -1 is
	 * treated as unknown and not sent.
	 */
	private static void setupOptions(NativeAdManager manager) {
		TargetingGender gender = AdWhirlTargeting.getGender();
		if (gender == TargetingGender.MALE)
			manager.setUserGender(Gender.MALE);
		else if (gender == TargetingGender.FEMALE)
			manager.setUserGender(Gender.FEMALE);

		int age = AdWhirlTargeting.getAge();
		if (age != -1) {
			manager.setUserAge(age);
		}
	}

	// Our MobFox ID
	public static final String PublisherId = AdsConstants.mobfox.nativePublisherId;
}
