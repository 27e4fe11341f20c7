/*
 * Loads one native ad through the ad client SDK. Unlike the banner handlers, it registers itself
 * as the controller's AdHandler so that activity lifecycle events reach the loaded ad. handle
 * configures and starts the load, then keeps the ad in an instance field that the lifecycle
 * overrides read to resume, pause or destroy it. A shared, lazily built renderer maps the SDK's
 * named assets onto views of the native ad layout. Loading and failure callbacks are reposted
 * through AdWhirlUtils.post, where they report the result and hand the layout a rendering that
 * shows either the ad view or an upgrade banner.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdBinder;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdRenderer;
import com.nordenor.android.sdk.nativeads.ClientNativeAdListener;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.ParamsType;
import com.adwhirl.AdHandler;
import com.adwhirl.AdWhirlAdRendering;
import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.ads.utils.EpomUtils;
import com.jalnetor.commons.NativeAdIds;
import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.nativeads.AdBanners;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

public class NativeEpomCustomEvent extends AdHandler {

	private static final String ID = "Native Epom";

	private static final String AD_PLACEMENT_KEY = AdsConstants.epom.adPlacementKey_Native;

	/**
	 * Package-private, unlike the banner handlers' track, but it behaves the same.
	 */
	static void track(String format, Object... vals) {
		AdWhirlUtils.track(ID, format, vals);
	}

	public void handle(Activity thiz, AdWhirlLayoutController adWhirlLayout) {
		track("handle");
		// Registered before the ad is stored; each lifecycle override checks getAd for null, which
		// covers calls that arrive before the assignment at the end of handle.
		adWhirlLayout.setAdHandler(this);

		HashMap<ParamsType, Object> configuration = new HashMap<ParamsType, Object>();
		configuration.put(ParamsType.AD_PLACEMENT_KEY, AD_PLACEMENT_KEY);
		configuration.put(ParamsType.ADTYPE, AdType.NATIVE_AD.toString());
		configuration.put(ParamsType.AD_SERVER_URL, "http://appservestar.com/");
		configuration.put(ParamsType.TARGETING_PARAMS, EpomUtils.getOptions());

		final AdClientNativeAd nativeAd = new AdClientNativeAd(thiz);
		track("ctor() / %s", nativeAd.toString());

		nativeAd.setConfiguration(thiz, configuration);
		// The renderer is shared by every instance rather than built per request.
		nativeAd.setRenderer(getRenderer());
		nativeAd.setClientNativeAdListener(createListener(CommonUtils.createWeakReference(adWhirlLayout)));

		AdStatistic.request(ID);
		nativeAd.load(thiz);

		// handle is the only writer; a second call on the same instance replaces the stored
		// reference with the new ad.
		_nativeAd = nativeAd;
	}

	/**
	 * Built at most once and reused; reads and writes go through getRenderer under the class lock.
	 */
	private static AdClientNativeAdRenderer _renderer;

	private static AdClientNativeAdRenderer getRenderer() {
		// The class lock makes the null check and the creation one step, so concurrent first calls
		// build a single renderer.
		synchronized (NativeEpomCustomEvent.class) {
			if (_renderer == null)
				_renderer = createRenderer();
			return _renderer;
		}
	}

	public static AdClientNativeAdRenderer createRenderer() {
		// Each SDK asset key is bound to a view id inside the NATIVE_AD layout; only the CTA view
		// is put in the clickable list.
		AdClientNativeAdBinder adBinder = new AdClientNativeAdBinder(NativeAdIds.Layout.NATIVE_AD);
		adBinder.bindTextAsset("title_asset", NativeAdIds.Views.TITLE);
		adBinder.bindTextAsset("description_asset", NativeAdIds.Views.DESCRIPTION);
		adBinder.bindTextAsset("cta_asset", NativeAdIds.Views.CTA);
		adBinder.bindImageAsset("icon_img", NativeAdIds.Views.ICON);
		adBinder.bindTextAsset("rating_asset", NativeAdIds.Views.RATING);
		adBinder.bindImageAsset("privacy_icon_img_asset", NativeAdIds.Views.PRIVACY_ICON);

		List<Integer> clickableItems = CommonUtils.createList();
		clickableItems.add(NativeAdIds.Views.CTA);
		adBinder.setClickableItems(clickableItems);

		return new AdClientNativeAdRenderer(adBinder);
	}

	private static ClientNativeAdListener createListener(final WeakReference<AdWhirlLayoutController> adWhirlLayoutReference) {
		return new ClientNativeAdListener() {

			// Only logged; success is reported from onLoadingAd through handleLoadingAd.
			@Override
			public void onReceivedAd(AdClientNativeAd adClientNativeAd, boolean callbackFromUIThread) {
				track("onReceivedAd(callbackFromUIThread = %s)", callbackFromUIThread);
			}

			@Override
			public void onLoadingAd(final AdClientNativeAd adClientNativeAd, String message, boolean callbackFromUIThread) {
				track("onLoadingAd(message = %s, callbackFromUIThread = %s)", message, callbackFromUIThread);
				// Reposted through the weak reference so reporting and rendering run through the
				// controller rather than on the thread that delivered the callback.
				AdWhirlUtils.post(adWhirlLayoutReference, new Runnable() {

					@Override
					public void run() {
						handleLoadingAd(adWhirlLayoutReference, adClientNativeAd);
					}
				});
			}

			final void handleLoadingAd(WeakReference<AdWhirlLayoutController> adWhirlLayoutReference, final AdClientNativeAd adClientNativeAd) {
				track("handleLoadingAd()");
				// Success is reported before the rendering is handed to the layout.
				AdWhirlUtils.onSuccess(ID, adWhirlLayoutReference);

				AdWhirlAdRendering adRenderer = new AdWhirlAdRendering() {

					@Override
					public void render(ViewGroup adWwhirLayout) {
						Context context = adWwhirLayout.getContext();
						// The cast requires the layout's context to be an Activity; any other
						// context throws ClassCastException.
						Activity activity = (Activity) context;
						View view = adClientNativeAd.getView(activity);
						// ViewGroup.addView throws IllegalStateException for a view that already
						// has a parent, so the ad view is detached from any earlier parent first.
						ViewGroup parent = (ViewGroup) view.getParent();
						if (parent != null)
							parent.removeView(view);
						// The CTA and rating views are hidden after the SDK binds them, even
						// though the CTA is the only clickable item.
						CommonUtils.hideViews(CommonUtils.findView(view, NativeAdIds.Views.CTA));
						CommonUtils.hideViews(CommonUtils.findView(view, NativeAdIds.Views.RATING));
						adWwhirLayout.addView(view);
					}
				};

				AdWhirlUtils.render(adWhirlLayoutReference, adRenderer);
			}

			@Override
			public void onFailedToReceiveAd(AdClientNativeAd adClientNativeAd, boolean callbackFromUIThread) {
				track("onFailedToReceiveAd(callbackFromUIThread = %s)", callbackFromUIThread);
				AdWhirlUtils.post(adWhirlLayoutReference, new Runnable() {

					@Override
					public void run() {
						handleFailedToReceiveAd(adWhirlLayoutReference, adClientNativeAd);
					}
				});
			}

			final void handleFailedToReceiveAd(final WeakReference<AdWhirlLayoutController> adWhirlLayoutReference, AdClientNativeAd adClientNativeAd) {
				// poll removes each message, so the loop empties the ad's log queue and stops at
				// the first null; a later failure logs only new messages.
				Queue<String> logMessages = adClientNativeAd.getLogMessages();
				while (true) {
					String message = logMessages.poll();
					if (message == null)
						break;
					track("onFailedToReceiveAd() / %s", message);
				}

				AdWhirlUtils.onFailed(ID, adWhirlLayoutReference);

				// On failure the layout shows an upgrade banner in place of the ad.
				AdWhirlAdRendering rendering = new AdWhirlAdRendering() {

					@Override
					public void render(final ViewGroup adWwhirLayout) {
						AdBanners.showUpgradeBanner(adWwhirLayout);
					}
				};
				AdWhirlUtils.render(adWhirlLayoutReference, rendering);
			}

			@Override
			public void onClickedAd(AdClientNativeAd adClientNativeAd, boolean callbackFromUIThread) {
				track("onClickedAd(callbackFromUIThread = %s)", callbackFromUIThread);
				AdStatistic.clicked(ID);
			}
		};
	}

	/**
	 * The lifecycle overrides act only on the ad stored by handle and do nothing while it is null.
	 */
	@Override
	public void onActivityResumeAfter(Activity activity) {
		track("onActivityResumeAfter()");
		AdClientNativeAd adClientNativeAd = getAd();
		if (adClientNativeAd != null) {
			track("resume() / %s", adClientNativeAd.toString());
			adClientNativeAd.resume(activity);
		}
	}

	@Override
	public void onActivityPauseBefore(Activity activity) {
		track("onActivityPauseBefore()");
		AdClientNativeAd adClientNativeAd = getAd();
		if (adClientNativeAd != null) {
			track("pause() / %s", adClientNativeAd.toString());
			adClientNativeAd.pause();
		}
	}

	@Override
	public void onActivityDestroyBefore(Activity activity) {
		track("onActivityDestroyBefore()");
		AdClientNativeAd adClientNativeAd = getAd();
		if (adClientNativeAd != null) {
			track("destroy() / %s", adClientNativeAd.toString());
			adClientNativeAd.destroy();
		}
	}

	/**
	 * Removing the native view destroys the ad just as activity destruction does; the field keeps
	 * its reference afterwards.
	 */
	@Override
	public void onNativeViewRemoveAfter() {
		track("onNativeViewRemoveAfter");
		AdClientNativeAd adClientNativeAd = getAd();
		if (adClientNativeAd != null) {
			track("destroy() / %s", adClientNativeAd.toString());
			adClientNativeAd.destroy();
		}
	}

	private AdClientNativeAd getAd() {
		return _nativeAd;
	}

	/**
	 * Set only at the end of handle and read only through getAd.
	 */
	private AdClientNativeAd _nativeAd;

}
