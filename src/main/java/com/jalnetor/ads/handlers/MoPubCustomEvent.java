/*
 * Shows a MoPub banner for an AdWhirl layout controller. handle creates the view with the
 * configured ad unit and autorefresh off, tags it with a cleanup Runnable that destroys it, and
 * adds it to the controller. It then posts work to the controller's handler that attaches the
 * view, sets targeting keywords and the listener, and loads one ad. The listener counts clicks and
 * passes load and failure events to AdWhirlUtils through a weak reference.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.AdWhirlLayoutController.ViewAdRunnable;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.AdWhirlTargeting.TargetingGender;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.BannerAdListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class MoPubCustomEvent {

	private static final String ID = "MoPub";

	static void track(String message, Object... params) {
		AdWhirlUtils.track(ID, message, params);
	}

	public static void handle(Activity activity, final AdWhirlLayoutController controller) {
		track("handle");

		final MoPubView view = new MoPubView(activity);
		view.setAdUnitId(AdsConstants.mopub.adUnitId);
		// With autorefresh off, the only load is the explicit loadAd call below.
		view.setAutorefreshEnabled(false);

		// The tag holds the Runnable that removal or activity-destroy code can run to destroy this
		// view.
		view.setTag(AdsConstants.tagAdViewDestroyHandler, new Runnable() {
			@Override
			public void run() {
				onViewRemovalOrActivityDestroy(view);
			}
		});

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The view is added to the controller on the calling thread, before the posted work runs.
		controller.addView(view, params);

		controller.handler.post(new Runnable() {
			@Override
			public void run() {
				new ViewAdRunnable(controller, view).run();

				// Keywords are set before loadAd so that the request carries them.
				setupOptions(view);

				BannerAdListener listener = createListener(controller, view);
				view.setBannerAdListener(listener);

				AdStatistic.request(ID);
				view.loadAd();
			}
		});
	}

	static BannerAdListener createListener(final AdWhirlLayoutController controller, final MoPubView view) {
		// The listener keeps only a weak reference, so it does not keep the controller reachable.
		final WeakReference<AdWhirlLayoutController> reference = new WeakReference<AdWhirlLayoutController>(controller);

		return new BannerAdListener() {

			@Override
			public void onBannerClicked(final MoPubView mPubView) {
				track("onBannerClicked");

				// Only clicks are counted in AdStatistic; expand and collapse are ignored.
				AdStatistic.clicked(ID);
			}

			@Override
			public void onBannerCollapsed(MoPubView mPubView) {
			}

			@Override
			public void onBannerExpanded(MoPubView mPubView) {
			}

			@Override
			public void onBannerFailed(final MoPubView mPubView, MoPubErrorCode error) {
				track("onBannerFailed, %s", error);

				AdWhirlUtils.onFailed(ID, reference);
			}

			@Override
			public void onBannerLoaded(final MoPubView mPubView) {
				track("onBannerLoaded");

				AdWhirlUtils.onSuccess(ID, reference);
			}

		};
	}

	/**
	 * Builds a comma-joined keyword string, for example a male aged 30 gives
	 * "m_gender:m,m_age:30". Gender is added only for MALE or FEMALE and age only when not -1, so
	 * with neither known the list is empty.
	 */
	static void setupOptions(MoPubView view) {
		List<String> targeting = CollectionUtils.newList();

		TargetingGender gender = AdWhirlTargeting.getGender();
		if (gender == TargetingGender.MALE) {
			targeting.add("m_gender:m");
		} else if (gender == TargetingGender.FEMALE) {
			targeting.add("m_gender:f");
		}

		int age = AdWhirlTargeting.getAge();
		if (age != -1) {
			targeting.add("m_age:" + age);
		}

		final String keywords = StringUtils.join(targeting, ",");
		view.setKeywords(keywords);
	}

	/**
	 * Destroys the view when the tagged cleanup Runnable runs.
	 */
	static void onViewRemovalOrActivityDestroy(MoPubView view) {
		track("Cleanup on 'view removal' OR 'activity destroy'");
		view.destroy();
	}

}
