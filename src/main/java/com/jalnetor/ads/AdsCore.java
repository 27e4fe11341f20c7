/*
 * Concrete IAdsCore that wires up Amazon APS and Google Mobile Ads. onCreateApplication checks the
 * SDK classes and initializes both networks. The banner and native factories run through
 * invokeOrNull, which returns null when ads are disabled, configures once on first use and
 * reapplies targeting before each creation. A banner is a BannerSlot filled with AmazonAPSBanner
 * instances and refreshed by a BannerRotation tied to the activity.
 */
package com.jalnetor.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;
import com.jalnetor.activity.ObservableActivity;
import com.jalnetor.ads.config.AdsConfigProvider;
import com.jalnetor.ads.config.model.AdsConfig;
import com.jalnetor.ads.mode.AdMode;
import com.jalnetor.ads.mode.IAdModeToggle;
import com.jalnetor.ads.postal.ZipService;
import com.jalnetor.ads.v2.BannerSlot;
import com.jalnetor.ads.v2.IBanner;
import com.jalnetor.ads.v2.IBannerFactory;
import com.jalnetor.ads.v2.banners.AmazonAPSBanner;
import com.jalnetor.ads.v2.rotation.BannerRotation;
import com.jalnetor.ui.Bindable;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.elmelia.calling.Func;

import java.util.List;
import java.util.Map;

public class AdsCore implements IAdsCore {

	/**
	 * Set to true by the first configure and never reset, so later invokeOrNull calls skip
	 * configure.
	 */
	private boolean configured = false;

	private void track(String message, Object... arguments) {
		if (Track.isDisabled("Ads")) {
			return;
		}

		message = String.format(message, arguments);
		Track.me("Ads", "[AdsCore] %s", message);
	}

	@Override
	public void onStartActivity(Activity activity) {
	}

	@Override
	public void onStopActivity(Activity activity) {
	}

	@Override
	public IAdModeToggle createAdModeToggle(Bindable<AdMode> adMode) {
		return new AdModeToggle(adMode);
	}

	@Override
	public Object createBannerAd(Activity _activity, ViewGroup _adViewGroup, Bindable<AdMode> _adMode, Bindable<Integer> _refreshableInterval) {
		return invokeOrNull(() -> {

			// The factory builds a new AmazonAPSBanner on each create call.
			BannerSlot bannerSlot = new BannerSlot(_activity, _adViewGroup, new IBannerFactory() {
				@Override
				public IBanner create() {
					return new AmazonAPSBanner();
				}
			}, _adMode);

			// The activity must be an ObservableActivity, otherwise the cast throws and
			// invokeOrNull rethrows it wrapped in a RuntimeException. Each rotation refresh calls
			// refreshSlotContent on the slot captured here.
			final BannerRotation bannerRotation = new BannerRotation((ObservableActivity) _activity, _refreshableInterval) {
				@Override
				public void refresh() {
					bannerSlot.refreshSlotContent();
				}
			};
			bannerSlot.setOptionalBannerRotation(bannerRotation);
			return bannerSlot;
		});
	}

	@Override
	public NativeAdsControlling createNativeAd(Activity activity, Bindable<Integer> refreshableInterval) {

		return invokeOrNull(() -> {

			NativeFetcher nativeFetcher = new NativeFetcher(activity, refreshableInterval);
			// Forwards both calls unchanged to the NativeFetcher built just above.
			return new NativeAdsControlling() {
				@Override
				public void onVisibleAdIdxChange(List<Integer> idxs) {
					nativeFetcher.onVisibleAdIdxChange(idxs);
				}

				@Override
				public void render(int idx, ViewGroup container) {
					nativeFetcher.render(idx, container);
				}
			};
		});
	}

	private void configure() {
		if (!AdsConstants.isPaidVersion) {
			DependencyLocator.getInstance3(ZipService.class).activate();
		}

		configured = true;
	}

	/**
	 * Returns null without running callable while ads are disabled. Targeting is reapplied from
	 * preferences on every call, not only the first. Checked and unchecked exceptions from
	 * callable both come back wrapped in a RuntimeException.
	 */
	public <T> T invokeOrNull(Func<T> callable) {
		if (!AdsConstants.isAdsEnabled) {
			return null;
		}

		if (!configured) {
			configure();
		}

		AdsTargeting.setup();

		try {
			return callable.run();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onCreateApplication(Application application) {
		Context applicationContext = application.getApplicationContext();

		// Runs before any SDK setup, so a missing SDK class throws here before Amazon or AdMob is
		// touched.
		AdsAntiHack.check();

		AdsConfig adsConfig = AdsConfigProvider.adsConfig();

		setupAmazon(applicationContext, adsConfig);
		setupAdMob(applicationContext);

		Track.me("Ads", "[adsCore][onCreateApplication] done");
	}

	private void setupAdMob(Context applicationContext) {
		// Initialization is asynchronous. admob.initialized stays false until the listener fires,
		// and then each adapter's description and latency is logged.
		MobileAds.initialize(applicationContext, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(@NonNull InitializationStatus status) {
				AdsConstants.admob.initialized = true;

				Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
				for (String adapterClass : statusMap.keySet()) {
					AdapterStatus adapterStatus = statusMap.get(adapterClass);
					track("[AdMob][onInitializationComplete] Adapter name: %s, Description: %s, Latency: %d", adapterClass, adapterStatus.getDescription(), adapterStatus.getLatency());
				}
			}
		});
	}

	private static void setupAmazon(Context applicationContext, AdsConfig adsConfig) {
		String appKey = adsConfig.amazon.appKey;
		AdRegistration.getInstance(appKey, applicationContext);
		AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.ADMOB));
		AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0",});
		AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
		AdRegistration.useGeoLocation(true);

		// Amazon SDK logging follows the Ads trace channel, and test ads follow
		// AdsConstants.isTestMode.
		if (Track.isEnabled("Ads")) {
			AdRegistration.enableLogging(true);
		}

		if (AdsConstants.isTestMode) {
			AdRegistration.enableTesting(true);
		}
	}

	/**
	 * Reads AdsConstants.adWhirl, not the adWhirlSettings instance that Json1Reader uses.
	 */
	public static String getAdWhirlKey() {
		return AdsConstants.adWhirl.SdkKey;
	}

	private static void setupMobFox() {
	}

	private static void setupAdColony() {
	}


	private static void setupFlurry() {
	}


	private static void setupMoPub() {
	}


	private static void setupStartApp() {
	}
}
