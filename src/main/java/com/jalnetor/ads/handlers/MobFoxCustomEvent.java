/*
 * Requests a MobFox banner for an AdWhirl layout controller and reports the outcome through
 * AdWhirlUtils and AdStatistic. handle builds the AdView, then, on the controller's handler,
 * passes the view to the controller, copies gender and age targeting onto it, attaches the
 * listener and starts the load. The listener turns load results into success or failure calls, and
 * counts clicks and shows.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.Gender;
import com.adsdk.sdk.banner.AdView;
import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.AdWhirlLayoutController.ViewAdRunnable;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.AdWhirlTargeting.TargetingGender;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.AdsConstants;

import java.lang.ref.WeakReference;

public class MobFoxCustomEvent {

	private static final String ID = "MobFox";

	public static final String PublisherId = AdsConstants.mobfox.bannerPublisherId;

	static void track(String text, Object...args) {
		AdWhirlUtils.track(ID, text, args);
	}

	public static void handle(Activity activity, final AdWhirlLayoutController controller) {
		track("MobFoxCustomEvent");

		String requestURL = "http://my.mobfox.com/request.php";
		String publisherId = PublisherId;
		boolean refreshAnimation = true;
		boolean enableClickthroughAnimation = false;

		// The view is built on the calling thread; every step after this runs later on the
		// controller's handler.
		final AdView view = new AdView(activity, requestURL, publisherId, refreshAnimation, enableClickthroughAnimation);

		view.setInternalBrowser(false);

		controller.handler.post(new Runnable() {

			public void run() {
				new ViewAdRunnable(controller, view).run();

				setupOptions(view);

				// The listener is attached before loadNextAd so the first result reaches it.
				view.setAdListener(createListener(controller, view));

				AdStatistic.request(ID);
				view.loadNextAd();
			}
		});
	}

	static AdListener createListener(final AdWhirlLayoutController controller, final AdView view) {

		// Success and failure reach the controller only through this weak reference; the listener
		// holds no other reference to it.
		final WeakReference<AdWhirlLayoutController> reference = new WeakReference<AdWhirlLayoutController>(controller);

		AdListener listener = new AdListener() {

			@Override
			public void adClicked() {
				track("adClicked");
				AdStatistic.clicked(ID);
			}

			@Override
			public void adClosed(Ad ad, boolean flag) {
				track("adClosed");
			}

			@Override
			public void adLoadSucceeded(Ad ad) {
				track("adLoadSucceeded");
				AdWhirlUtils.onSuccess(ID, reference);
			}

			@Override
			public void adShown(Ad ad, boolean flag) {
				track("adShown");
				AdStatistic.rendered(ID);
			}

			@Override
			public void noAdFound() {
				track("noAdFound");
				AdWhirlUtils.onFailed(ID, reference);
			}
		};

		return listener;
	}

	static void setupOptions(AdView view) {

		TargetingGender gender = AdWhirlTargeting.getGender();
		// Any gender other than MALE or FEMALE leaves the view's gender unset.
		if (gender == TargetingGender.MALE)
			view.setUserGender(Gender.MALE);
		else if (gender == TargetingGender.FEMALE)
			view.setUserGender(Gender.FEMALE);

		int age = AdWhirlTargeting.getAge();
		// -1 means no age is known, so the view is given no age.
		if (age != -1)
			view.setUserAge(age);
	}
}
