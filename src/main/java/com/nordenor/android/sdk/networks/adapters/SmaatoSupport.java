package com.nordenor.android.sdk.networks.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.nordenor.android.sdk.core.AdClientContext;
import com.nordenor.android.sdk.listeners.InterstitialAdListener;
import com.nordenor.android.sdk.listeners.BannerAdListener;
import com.nordenor.android.sdk.listeners.VastAdListener;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.Gender;
import com.nordenor.android.sdk.type.NetworkParams;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.type.TargetingParams;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.BannerAdView;
import com.nordenor.android.sdk.view.InterstitialAdView;
import com.smaato.soma.AdDimension;
import com.smaato.soma.BannerView;
import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.video.Video;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that builds Smaato banner, interstitial and video views from the network parameters in
 * the ad server's JSON response.
 */
public class SmaatoSupport extends AdNetworkAdapter {
	private final int publisherId;
	private final int adspaseId;
	private InterstitialType interstitialType;
	private final Map<AdType, AdDimension> smaatoMappings;

	public SmaatoSupport(AdNetwork adNetwork, JSONObject jsonResponse) throws JSONException {
		super(adNetwork);

		this.smaatoMappings = new HashMap<AdType, AdDimension>();

		// Both ids must be numeric; a non-numeric value makes parseInt throw
		// NumberFormatException, and the adapter is not built.
		publisherId = Integer.parseInt(getAdNetworkParameter(jsonResponse, NetworkParams.PUBLISHER_ID));
		adspaseId = Integer.parseInt(getAdNetworkParameter(jsonResponse, NetworkParams.ADSPASE_ID));
		// When the key is absent this falls back to INTERSTITIAL; a value that is not an exact,
		// case-sensitive constant name makes valueOf throw IllegalArgumentException.
		interstitialType = InterstitialType.valueOf(optAdNetworkParameter(jsonResponse, "SMAATO_INTERSTITIAL_TYPE", InterstitialType.INTERSTITIAL.name()));
	}

	private static String optAdNetworkParameter(JSONObject jsonResponse, String name, String fallback) throws JSONException {
		return jsonResponse.optString(name, fallback);
	}

	/**
	 * Reads VIEW_BACKGROUND as an ARGB color. If it is missing or not an Integer (the failed cast
	 * is swallowed), this returns opaque black 0xFF000000.
	 */
	private static int getBackgroundColor(Map<ParamsType, Object> paramsMap) {
        Integer bgColor = null;
        try{
            bgColor = (Integer)paramsMap.get(ParamsType.VIEW_BACKGROUND);
        }catch (Exception ignored){}

		return bgColor != null ? bgColor : 0xFF000000;
	}
	
	/**
	 * Copies only values that are set, so Smaato defaults stay for the rest. Age counts only when
	 * above 0, and any gender other than MALE maps to FEMALE. With no targeting at all, the
	 * context location is still applied.
	 */
	private static void setTargetingParamsToUserSettings(UserSettings userSettings, TargetingParams targetingParams) {
		if (targetingParams != null) {
			if (targetingParams.getAge() > 0) {
				userSettings.setAge(targetingParams.getAge());
			}

			if (targetingParams.getGender() != null) {
				userSettings.setUserGender(targetingParams.getGender() == Gender.MALE ? UserSettings.Gender.MALE : UserSettings.Gender.FEMALE);
			}
			
			if (targetingParams.getCity() != null) {
				userSettings.setCity(targetingParams.getCity());
			}
			
			if (targetingParams.getRegion() != null) {
				userSettings.setRegion(targetingParams.getRegion());
			}
			
			// Always written when targeting params exist, so false is sent explicitly rather than
			// left unset.
			userSettings.setCOPPA(targetingParams.isForChildren());
			
			// An explicit targeting location wins over the context location.
			if (targetingParams.getLocation() != null) {
				userSettings.setLatitude(targetingParams.getLocation().getLatitude());
				userSettings.setLongitude(targetingParams.getLocation().getLongitude());
			} else if (AdClientContext.getInstance().getLocation() != null) {
				userSettings.setLatitude(AdClientContext.getInstance().getLocation().getLatitude());
				userSettings.setLongitude(AdClientContext.getInstance().getLocation().getLongitude());
			}
				
			if (targetingParams.getKeywords() != null) {
			    final String separator = ",";
			    // Lists are joined with commas, e.g. ["cars", "news"] gives "cars,news"; an empty
			    // list gives "".
			    final String result = TextUtils.join(separator, targetingParams.getKeywords());
				userSettings.setKeywordList(result);
			}
			
			if (targetingParams.getSearchQueries() != null) {
			    final String separator = ",";
                final String result = TextUtils.join(separator, targetingParams.getSearchQueries());
				userSettings.setSearchQuery(result);
			}
		} else if (AdClientContext.getInstance().getLocation() != null) {
			userSettings.setLatitude(AdClientContext.getInstance().getLocation().getLatitude());
			userSettings.setLongitude(AdClientContext.getInstance().getLocation().getLongitude());
		}
	}

	@Override
	public BannerAdView getProvidedView(Context context, final AdType adType, AbstractAdClientView adClientView, boolean dueToVisibilityChange) throws Exception {
		BannerAdView bannerAdView = null;

		// Refilled on every call; put replaces existing entries, so repeat calls leave the same
		// five mappings.
		smaatoMappings.put(AdType.BANNER_320X50, AdDimension.DEFAULT);
		smaatoMappings.put(AdType.BANNER_300X250, AdDimension.MEDIUMRECTANGLE);
		// 468x60 has no Smaato preset, so it gets NOT_SET and an explicit size below.
		smaatoMappings.put(AdType.BANNER_468X60, AdDimension.NOT_SET);
		smaatoMappings.put(AdType.BANNER_728X90, AdDimension.LEADERBOARD);
		smaatoMappings.put(AdType.BANNER_120X600, AdDimension.SKYSCRAPER);

		final AdDimension adDimension = smaatoMappings.get(adType);
		// Any other format is logged and null is returned to the caller.
		if (adDimension == null) {
			AdClientLog.e("AdClientSDK", "Smaato doesn't support specified format.", null);

		} else {
			final BannerView banner = new BannerView(context);
			banner.getAdSettings().setAdDimension(adDimension);
			// Width and height are set only for NOT_SET, which here means 468x60.
			if (adDimension == AdDimension.NOT_SET) {
				banner.getAdSettings().setBannerHeight(adType.getHeight());
				banner.getAdSettings().setBannerWidth(adType.getWidth());
			}

			// The view gets the requested format's exact pixel size and is centered in its parent.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adType.getWidth(), adType.getHeight());
	    	params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			banner.setLayoutParams(params);
			banner.getAdSettings().setPublisherId(publisherId);
			banner.getAdSettings().setAdspaceId(adspaseId);
			banner.getAdSettings().setAdType(com.smaato.soma.AdType.ALL);
			banner.setBackgroundColor(getBackgroundColor(adClientView.getParamParser().getParams()));
			// With auto reload off, ads are loaded only by the explicit call below.
			banner.setAutoReloadEnabled(false);
			setTargetingParamsToUserSettings(banner.getUserSettings(), adClientView.getParamParser().getTargetingParams());

			BannerAdListener listener = new BannerAdListener(adClientView);
			// One listener handles both ad events and banner state changes.
			banner.addAdListener(listener);
			banner.setBannerStateListener(listener);

			// Loading starts before the wrapper is returned; the result arrives through the
			// listener.
			banner.asyncLoadNewBanner();
			
			bannerAdView = new BannerAdView(banner) {

				@Override
				public void destroy() {
					if (banner != null) {
						banner.destroy();
					}
				}
				
			};
		}
		return bannerAdView;
	}

	/**
	 * Chooses which Smaato ad object backs an interstitial, as set by SMAATO_INTERSTITIAL_TYPE.
	 */
	public enum InterstitialType {
		INTERSTITIAL {
			@Override
			public InterstitialAdView start(Context context, AbstractAdClientView adClientView, int publisherId, int adSpaseId)	throws Exception {
				final Interstitial interstitial = new Interstitial(context);
				
				final InterstitialAdListener listener = new InterstitialAdListener(adClientView);
				interstitial.setInterstitialAdListener(listener);
				
				interstitial.getAdSettings().setPublisherId(publisherId);
				interstitial.getAdSettings().setAdspaceId(adSpaseId);
				setTargetingParamsToUserSettings(interstitial.getUserSettings(), adClientView.getParamParser().getTargetingParams());

				// The load starts now; showAd displays it later.
				interstitial.asyncLoadNewBanner();

				InterstitialAdView interstitialAdView = new InterstitialAdView(interstitial) {
					@Override
					public void showAd() {
						if (interstitial != null) {
							interstitial.show();
						} else {
							listener.onFailedToReceiveAd(adClientView);
						}
					}
				};

				return interstitialAdView;
			}
		},
		VIDEO {
			@Override
			public InterstitialAdView start(Context context, AbstractAdClientView adClientView, int publisherId, int adSpasetId) throws Exception {
				final Video video = new Video(context);
				
				video.getAdSettings().setPublisherId(publisherId);
				video.getAdSettings().setAdspaceId(adSpasetId);
				setTargetingParamsToUserSettings(video.getUserSettings(), adClientView.getParamParser().getTargetingParams());

				final VastAdListener vastAdListener = new VastAdListener(adClientView);
				// The listener is attached before the load starts, so no load event can come
				// before it.
				video.setVastAdListener(vastAdListener);

				video.asyncLoadNewBanner();

				InterstitialAdView interstitialAdView = new InterstitialAdView(video) {
					@Override
					public void showAd() {
						if (video != null) {
							video.show();
						} else {
							vastAdListener.onFailedToReceiveAd(adClientView);
						}
					}
				};

				return interstitialAdView;
			}
		};

		public abstract InterstitialAdView start(Context context, AbstractAdClientView adClientView, int publisherId, int adSpaseId) throws Exception;
	}

	@Override
	public InterstitialAdView getProvidedInterstitial(Context context, AbstractAdClientView adClientView) throws Exception {
		// Delegates to the type read in the constructor.
		return interstitialType.start(context, adClientView, publisherId, adspaseId);
	}
}
