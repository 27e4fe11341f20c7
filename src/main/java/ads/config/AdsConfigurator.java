/*
 * Fills the shared static fields of AdsConstants with view tags, ad flags, AdMob unit identifiers
 * and Amazon banner settings. apply runs the steps in a fixed order. logSetup sends prefixed
 * messages to the Ads track only when that track is enabled.
 */
package ads.config;

import com.jalnetor.ads.AdsConstants;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commonslibrary.R;
import com.elmelia.AppConstants;

public class AdsConfigurator {

	public static void apply() {
		applyCommonSettings();

		applyAdUnitIds();
		applyAmazonSettings();
	}

	private static void applyCommonSettings() {
		// will be used to tag ad view in order to destroy it later
		AdsConstants.tagAdViewDestroyHandler = R.id.tag1;

		AdsConstants.tag2 = R.id.tag2;

		AdsConstants.isPaidVersion = false;

		// Copies the value AppConstants.autoSync holds at the moment apply runs.
		AdsConstants.isAdsEnabled = AppConstants.autoSync;
	}

	private static void applyAdUnitIds() {
		AdsConstants.admob.adUnitId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
		AdsConstants.admobNative.adUnitId = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";

		// isTestMode must already be set when apply runs. When it is true, both placeholder
		// identifiers assigned just above are overwritten with fixed identifiers.
		if (AdsConstants.isTestMode) {
			AdsConstants.admobNative.adUnitId = "ca-app-pub-3940256099942544/2247696110";

			AdsConstants.admob.adUnitId = "ca-app-pub-3940256099942544/6300978111";
		}
	}

	private static void applyAmazonSettings() {
		AdsConstants.Amazon amazon = AdsConstants.amazon;
		amazon.appKey = "YOUR_AMAZON_APP_KEY";
		amazon.slotID = "YOUR_AMAZON_SLOT_ID";
		// The Amazon slot's dimensions: 320 wide by 50 high.
		amazon.width = 320;
		amazon.height = 50;
	}

	private static void logSetup(String message, Object... values) {
		// Returns before building the prefixed string when the Ads track is off.
		if (Track.isDisabled("Ads")) {
			return;
		}

		Track.me("Ads", "[AdsConstantsSetup] " + message, values);
	}
}
