/*
 * Requests one Millennial Media inline banner for an AdWhirl layout controller and reports the
 * result back through AdWhirlUtils. handle checks the API level, initializes the SDK, adds a
 * container layout to the controller's super view, creates the inline ad inside it, attaches a
 * listener, pushes user targeting and then sends the request. The listener holds the controller
 * only through a weak reference. On success it posts a ViewAdRunnable to the controller's handler
 * to show the container and then reports success; on failure it reports failure.
 */
package com.jalnetor.ads;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.AdWhirlLayoutController.ViewAdRunnable;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.AdWhirlTargeting.TargetingGender;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import app.reflect.LayoutBuilder;
import com.millennialmedia.InlineAd;
import com.millennialmedia.InlineAd.InlineAdMetadata;
import com.millennialmedia.InlineAd.InlineErrorStatus;
import com.millennialmedia.InlineAd.InlineListener;
import com.millennialmedia.MMSDK;
import com.millennialmedia.UserData;

import java.lang.ref.WeakReference;

public class MmCustomEvent {

	/**
	 * Tag passed to every tracking, statistic and result call so outcomes are attributed to this
	 * network.
	 */
	private static final String ID = "mm";

	/**
	 * Logs under this network's ID; params fill the %s placeholders in message.
	 */
	static void track(String message, Object... params) {
		AdWhirlUtils.track(ID, message, params);
	}

	public static void handle(Activity activity, final AdWhirlLayoutController controller, final String apid) {
		track("handle");

		// Below JELLY_BEAN the controller is told through onInvalidVersion and nothing else runs:
		// no SDK initialization and no view.
		boolean isValidVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
		if (!isValidVersion) {
			AdWhirlUtils.onInvalidVersion(ID, controller);
			return;
		}

		// The SDK is initialized before createInstance and setUserData below use it.
		MMSDK.initialize(activity);
		MMSDK.setLocationEnabled(false);

		// A missing super view throws before the try block, so the exception reaches the caller
		// instead of being reported through onFailed.
		RelativeLayout superView = controller.getSuperView();
		if (superView == null)
			throw new RuntimeException();

		// The container is attached to the super view first; the inline ad renders into it, and
		// the listener gets the same container to show on success.
		ViewGroup layout = (ViewGroup) LayoutBuilder.add(superView, new LinearLayout(activity)).gravity(1).build();

		// Any exception from creation, listener setup, targeting or the request is logged and
		// reported through onFailed with the controller itself.
		try {
			InlineAd inlineAd = InlineAd.createInstance(apid, layout);
			// Effectively disables automatic refresh
			inlineAd.setRefreshInterval(Integer.MAX_VALUE);

			// The listener stays registered with the SDK, so it keeps the controller only weakly.
			InlineListener listener = createListener(CollectionUtils.weakRef(controller), layout);
			inlineAd.setListener(listener);

			// Targeting goes to MMSDK before the request so that it can apply to this request.
			setOptions();

			// The request is counted before it is issued, so it is still counted if request() then
			// throws and onFailed runs.
			AdStatistic.request(ID);

			InlineAdMetadata metadata = createMetadata();
			inlineAd.request(metadata);
		} catch (Exception e) {
			track("onException: %s", e.getMessage());
			Track.it(e);
			AdWhirlUtils.onFailed(ID, controller);
		}
	}

	private static InlineListener createListener(final WeakReference<AdWhirlLayoutController> reference,
			final ViewGroup layout) {
		return new InlineListener() {
			@Override
			public void onRequestSucceeded(InlineAd inlineAd) {
				track("Inline Ad loaded.");

				final AdWhirlLayoutController controller = reference.get();
				// If the controller has been collected, the container is not shown, but onSuccess
				// is still called with the same reference.
				if (controller != null)
					controller.handler.post(new ViewAdRunnable(controller, layout));

				AdWhirlUtils.onSuccess(ID, reference);
			}

			@Override
			public void onRequestFailed(InlineAd inlineAd, InlineErrorStatus errorStatus) {
				track("onError, %s", errorStatus.toString());

				AdWhirlUtils.onFailed(ID, reference);
			}

			@Override
			public void onClicked(InlineAd inlineAd) {
				track("Inline Ad clicked.");
				// Only clicks are counted in AdStatistic; the remaining callbacks only log.
				AdStatistic.clicked(ID);
			}

			@Override
			public void onResize(InlineAd inlineAd, int width, int height) {
				track("Inline Ad starting resize. (width: %s, height: %s)", height, width);
			}

			@Override
			public void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize) {
				track("Inline Ad resized. (width: %s, height: %s, toOriginalSize: %s)", width, height, toOriginalSize);
			}

			@Override
			public void onExpanded(InlineAd inlineAd) {
				track("Inline Ad expanded.");
			}

			@Override
			public void onCollapsed(InlineAd inlineAd) {
				track("Inline Ad collapsed.");
			}

			@Override
			public void onAdLeftApplication(InlineAd inlineAd) {
				track("Inline Ad left application.");
			}
		};
	}

	/**
	 * Every request asks for the BANNER size.
	 */
	private static InlineAdMetadata createMetadata() {
		InlineAdMetadata metadata = new InlineAdMetadata();
		metadata.setAdSize(InlineAd.AdSize.BANNER);
		return metadata;
	}

	/**
	 * Copies AdWhirl targeting into a fresh UserData: an age of -1 means unknown and is skipped,
	 * gender is set only for MALE or FEMALE, and the postal code only when non-empty.
	 */
	private static void setOptions() {
		UserData data = new UserData();

		int age = AdWhirlTargeting.getAge();
		if (age != -1) {
			data.setAge(age);
		}

		TargetingGender gender = AdWhirlTargeting.getGender();
		if (gender == TargetingGender.MALE)
			data.setGender(UserData.Gender.MALE);
		else if (gender == TargetingGender.FEMALE)
			data.setGender(UserData.Gender.FEMALE);

		// The postal code is logged before the emptiness check, so empty values appear in the log
		// too.
		final String postalCode = AdWhirlTargeting.getPostalCode();
		track("getPostalCode = %s", postalCode);
		if (CollectionUtils.isNotEmpty(postalCode))
			data.setPostalCode(postalCode);

		// The user data is set on the SDK as a whole, not on a single ad.
		MMSDK.setUserData(data);
	}

}
