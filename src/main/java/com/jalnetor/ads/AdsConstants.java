/*
 * Global mutable settings for the ad layer. It holds static flags plus one eagerly created holder
 * per ad network. Their fields stay null, false or zero until code elsewhere assigns them.
 */
package com.jalnetor.ads;

public class AdsConstants {
	/**
	 * While this is false, AdsCore.configure activates ZipService on the first ad creation.
	 */
	public static boolean isPaidVersion = false;

	public static class AdWhirl {
		public String SdkKey;
	}

	public static class MMediaKeys {
		public String MainApiKey;
		public String ApiKey1;
		public String ApiKey2;
		public String ApiKey3;
	}

	public static class Amazon {
		public String appKey;
		public String slotID;
		public int width;
		public int height;
	}

	public static class Fb {
		public String placementId;
		public String nativePlacementId;
		public boolean initialized;
	}

	public static class AdMob {
		public String adUnitId;
		/**
		 * Set to true by the AdMob initialization callback in AdsCore.
		 */
		public boolean initialized;
	}

	public static class AdMobNative {
		public String adUnitId;
	}

	public static class AdMarvel {
		public String partnerId;
		public String siteId;
		public String adColonyAppId;
		public String adColonyZoneId;
	}

	public static class AvoCarrot {
		public String apiKey;
		public String[] placements;
		public boolean sandbox;
		public boolean logging;
	}

	public static class Epom {
		public String adPlacementKey_Banner;
		public String adPlacementKey_Native;
	}

	public static class Flurry {
		public String adSpaceName_Native;
	}

	public static class MmAol {
		public String bannerPlacementId;
		public String nativePlacementId;
	}

	public static class MobFox {
		public String bannerPublisherId;
		public String nativePublisherId;
	}

	public static class MoPub {
		public String adUnitId;
	}

	/**
	 * isTestMode turns on Amazon test ads in AdsCore. isAdsEnabled gates every
	 * AdsCore.invokeOrNull call, which returns null while the flag is false.
	 */
	public static boolean isTestMode;
	public static boolean isAdsEnabled;
	public static boolean showBannerOverlay = false;
	public static int tag2 = 0;
	public static int tagAdViewDestroyHandler;

	/**
	 * adWhirlSettings supplies the key for Json1Reader's config fetch. adWhirl is a separate
	 * instance that AdsCore.getAdWhirlKey reads.
	 */
	public static AdWhirl adWhirlSettings = new AdWhirl();
	public static AdWhirl adWhirl = new AdWhirl();

	public static MMediaKeys mm = new MMediaKeys();

	public static Amazon amazon = new Amazon();

	public static Fb fb = new Fb();

	public static AdMob admob = new AdMob();

	public static AdMobNative admobNative = new AdMobNative();

	public static AdMarvel adMarvel = new AdMarvel();

	public static AvoCarrot avoCarrot = new AvoCarrot();

	public static Epom epom = new Epom();

	public static Flurry flurry = new Flurry();

	public static MmAol mmAol = new MmAol();

	public static MobFox mobfox = new MobFox();

	public static MoPub mopub = new MoPub();

	/**
	 * Shares the MoPub type with mopub but is a distinct instance, so the two ad unit ids are set
	 * independently.
	 */
	public static MoPub mopubNative = new MoPub();
}
