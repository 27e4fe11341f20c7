/*
 * Requests one native ad through the MoPub SDK and hands the outcome to an AdWhirl layout
 * controller. handle first creates the listener, which the native loader's constructor needs. It
 * then binds the native_ad layout's title, text and icon views to a static renderer, builds
 * targeting options, counts the request and starts it. Later the listener reports success or
 * failure through AdWhirlUtils and asks the controller to render either the loaded ad or a blank
 * view. Nothing is kept between calls, because each handle call builds its own loader and
 * listener.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlAdRendering;
import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.AdWhirlTargeting.TargetingGender;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.adviews.BlankAdRenderer;
import com.jalnetor.commons.AdResources;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.lang.ref.WeakReference;
import java.util.List;

public class NativeMoPubCustomEvent {

	public static final String ID = "Native MoPub";

	/**
	 * Sends diagnostic text to AdWhirlUtils under this network's ID, so every log line from this
	 * handler carries the same tag.
	 */
	static void track(String text, Object... values) {
		AdWhirlUtils.track(ID, text, values);
	}

	public static void handle(Activity activity, final AdWhirlLayoutController controller) {
		track("handle");
		final MoPubNative.MoPubNativeNetworkListener listener = createListener(controller);

		MoPubNative mpn = new MoPubNative(activity, AdsConstants.mopubNative.adUnitId, listener);

		// The binder maps the ad's title, text and icon to view ids inside the native_ad layout
		// that the static renderer inflates.
		ViewBinder.Builder b = new ViewBinder.Builder(AdResources.layout.native_ad);
		b.titleId(AdResources.id.native_title);
		b.textId(AdResources.id.native_text);
		b.iconImageId(AdResources.id.native_icon);
		ViewBinder binder = b.build();
		// The renderer is registered before makeRequest, so a loaded ad already has this layout to
		// draw into.
		mpn.registerAdRenderer(new MoPubStaticNativeAdRenderer(binder));

		final RequestParameters options = getOptions();
		// The request is counted before it is issued, so the statistic counts attempts whether or
		// not a callback ever arrives.
		AdStatistic.request(ID);
		mpn.makeRequest(options);
	}

	private static MoPubNative.MoPubNativeNetworkListener createListener(final AdWhirlLayoutController controller) {
		// The weak reference is what gets passed to AdWhirlUtils for success and failure
		// reporting. The render calls use the captured controller parameter.
		final WeakReference<AdWhirlLayoutController> reference = new WeakReference<AdWhirlLayoutController>(controller);
		return new MoPubNative.MoPubNativeNetworkListener() {

			@Override
			public void onNativeLoad(final NativeAd ad) {
				track("onNativeLoad");
				AdWhirlUtils.onSuccess(ID, reference);
				// Drawing is deferred: the controller receives an object and later calls render
				// with the parent view, and the ad renders itself into that parent.
				controller.render(new AdWhirlAdRendering() {

					public void render(ViewGroup parent) {
						track("renderAdView");
						ad.renderAdView(parent);
					}
				});
			}

			@Override
			public void onNativeFail(NativeErrorCode errorCode) {
				track("onNativeFail");
				AdWhirlUtils.onFailed(ID, reference);
				// On failure the slot is filled by BlankAdRenderer, so the controller still gets a
				// rendering.
				controller.render(new AdWhirlAdRendering() {

					public void render(ViewGroup parent) {
						BlankAdRenderer.render(parent);
					}
				});
			}
		};
	}

	/**
	 * Collects gender and age as comma-joined keywords. For example, MALE with age 30 gives
	 * "gender:m,age:30". Any other gender adds nothing, and age -1 is skipped. Location is set
	 * only when non-null, and with no targeting the keywords come from an empty list.
	 */
	private static RequestParameters getOptions() {
		RequestParameters.Builder builder = new RequestParameters.Builder();

		List<String> keywords = CollectionUtils.newList();

		TargetingGender gender = AdWhirlTargeting.getGender();
		if (gender == TargetingGender.MALE)
			keywords.add("gender:m");
		else if (gender == TargetingGender.FEMALE)
			keywords.add("gender:f");

		int age = AdWhirlTargeting.getAge();
		if (age != -1)
			keywords.add("age:" + age);

		Location location = AdWhirlTargeting.getLocation();
		if (location != null)
			builder.location(location);

		builder.keywords(StringUtils.join(keywords, ","));
		return builder.build();
	}

}
