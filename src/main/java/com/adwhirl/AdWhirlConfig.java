/*
 * Holds an ad configuration parsed from JSON: display extras plus two weighted ration lists, one
 * for native ads and one for banner ads. getRation picks a ration at random in proportion to its
 * weight. getRollover instead walks the same list in order through a stored iterator, and
 * resetRollover restarts both walks. create(Context, appKey) parses the JSON last stored by
 * AdWhirlPrefs, and a successful parse notifies the OnAdConfigLoaded dependency. A parse failure
 * is kept in parseError instead of being thrown.
 */
package com.adwhirl;

import android.content.Context;

import com.adwhirl.obj.Extra;
import com.adwhirl.obj.Ration;
import com.adwhirl.util.AdWhirlUtils;
import com.adwhirl.util.RationsJson;
import com.jalnetor.ads.mode.AdMode;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import my.org.json.JSONException;
import my.org.json.JSONObject;

public class AdWhirlConfig {

	protected List<Ration> bannersRationsList;
	protected List<Ration> nativeRationsList;
	protected double bannersTotalWeight;
	protected double nativeTotalWeight;
	/**
	 * Sum of the native and banner totals, assigned by parseConfigurationString.
	 */
	protected double totalWeight;

	/**
	 * Walk positions for sequential rollover. They are null until a parse succeeds, and
	 * getRollover treats null as exhausted.
	 */
	protected Iterator<Ration> nativeRollovers;
	protected Iterator<Ration> bannersRollovers;

	public Extra extra;
	public Exception parseError;
	public String localeString;
	public String deviceIDHash;

	public Ration getBannerRollover() {
		return getRollover(bannersRollovers);
	}

	/**
	 * Native share of the combined weight; for example, native 30 and banners 70 give 0.3. With
	 * both totals at zero, as before any parse, the result is NaN.
	 */
	public double getNativePercentage() {
		return nativeTotalWeight / (bannersTotalWeight + nativeTotalWeight);
	}

	public Ration getNativeRollover() {
		return getRollover(nativeRollovers);
	}

	public Ration getRation(AdMode adMode) {
		track("getRation(%s)", adMode);
		Ration ration;
		if (adMode == AdMode.Native)
			ration = getRation(nativeTotalWeight, nativeRationsList);
		else
			ration = getRation(bannersTotalWeight, bannersRationsList);
		track("getRation() = %s", AdWhirlUtils.toString(ration));
		return ration;
	}

	private void indent() {
		AdWhirlUtils.indent();
	}

	public Ration getRollover(AdMode adMode) {
		track("getRollover()");
		Ration rollover;

		if (adMode == AdMode.Native)
			rollover = getNativeRollover();
		else
			rollover = getBannerRollover();
		track("getRollover() = %s", AdWhirlUtils.toString(rollover));
		return rollover;
	}

	private Extra parseExtraJson(JSONObject json) {
		Extra extra = new Extra();

		try {
			extra.cycleTime = json.g("cycle_time");
			extra.locationOn = json.g("location_on");
			extra.transition = json.g("transition");

			JSONObject jsonColor = json.i("background_color_rgb");
			extra.bgRed = jsonColor.g("red");
			extra.bgGreen = jsonColor.g("green");
			extra.bgBlue = jsonColor.g("blue");
			extra.bgAlpha = jsonColor.g("alpha") * 255;

			jsonColor = json.i("text_color_rgb");
			extra.fgRed = jsonColor.g("red");
			extra.fgGreen = jsonColor.g("green");
			extra.fgBlue = jsonColor.g("blue");
			extra.fgAlpha = jsonColor.g("alpha") * 255;
		} catch (JSONException e) {
			// If parsing stops part way, the fields filled so far keep their values and the rest
			// keep their Extra defaults.
			track2("Exception in parsing config.extra JSON. This may or may not be fatal.", e);
		}
		return extra;
	}

	public void parseConfigurationString(String jsonString) {
		track("Received jsonString: %s", jsonString);

		try {
			JSONObject json = new JSONObject(jsonString);
			extra = parseExtraJson(json.i("extra"));
			RationsJson rationsJson = AdWhirlUtils.parseRationsJson(json.h("rations"));

			bannersRationsList = rationsJson.bannersRations;
			// Each successful parse gives fresh iterators, so rollover starts again at the first
			// ration of each new list.
			bannersRollovers = bannersRationsList.iterator();
			bannersTotalWeight = rationsJson.bannersTotalWeight;

			nativeRationsList = rationsJson.nativeRations;
			nativeRollovers = nativeRationsList.iterator();
			nativeTotalWeight = rationsJson.nativeTotalWeight;

			// All fields are assigned before the OnAdConfigLoaded listener is notified below, so
			// the listener sees a fully populated config.
			totalWeight = nativeTotalWeight + rationsJson.bannersTotalWeight;

			// Load OK.
			AndroidUtils.getDependency(OnAdConfigLoaded.class).onLoaded();

		} catch (JSONException e) {
			// On either failure, extra is reset and the error is recorded. Lists and weights
			// assigned before the failure stay as they are, so a fresh config keeps its empty
			// lists and zero weights.
			track2("Unable to parse response from JSON. This may or may not be fatal.", e);
			extra = new Extra();
			parseError = e;
		} catch (NullPointerException e) {
			track2("Unable to parse response from JSON. This may or may not be fatal.", e);
			extra = new Extra();
			parseError = e;
		}
	}

	/**
	 * Restarts both sequential walks from the first ration, since an exhausted iterator otherwise
	 * keeps returning null.
	 */
	public void resetRollover() {
		nativeRollovers = nativeRationsList.iterator();
		bannersRollovers = bannersRationsList.iterator();
	}

	private void unindent() {
		AdWhirlUtils.unindent();
	}

	/**
	 * Starts with empty lists and zero weights, so getRation returns null until a config is
	 * parsed.
	 */
	public AdWhirlConfig() {
		nativeRationsList = AndroidUtils.newArrayList();
		nativeTotalWeight = 0;

		bannersRationsList = AndroidUtils.newArrayList();
		bannersTotalWeight = 0;

		localeString = Locale.getDefault().toString();
		track("Locale is: %s", localeString);
		deviceIDHash = AdWhirlUtils.getDeviceIDHash();
		track("Hashed device ID is: %s", deviceIDHash);
	}

	public static AdWhirlConfig create(String jsonString) {
		AdWhirlConfig config = new AdWhirlConfig();
		config.parseConfigurationString(jsonString);
		return config;
	}

	/**
	 * Builds a config from the JSON that AdWhirlPrefs last stored under appKey.
	 */
	public static AdWhirlConfig create(Context context, String appKey) {
		AdWhirlPrefs prefs = AdWhirlPrefs.read(appKey);
		return create(prefs.jsonString);
	}

	/**
	 * Weighted random pick: draws r uniformly in [0, totalWeight) and returns the first ration
	 * whose running weight sum reaches r. For example, weights 2, 3 and 5 with a total of 10 and r
	 * = 4.2 give sums of 2 and then 5, so the second ration is chosen. If every sum stays below r,
	 * the last ration is returned.
	 */
	private static Ration getRation(double totalWeight, List<Ration> rationsList) {
		Ration ration = null;
		if (AndroidUtils.isEmptyList(rationsList)) {
			track("getRation() / empty rations list");
			return null;
		}

		Random randomGen = new Random();
		double s = 0.0;
		double r = randomGen.nextDouble() * totalWeight;

		track("getRation() / Dart is <%s> of <%s>", r, totalWeight);

		for (Iterator<Ration> it = rationsList.iterator(); it.hasNext();) {
			ration = it.next();
			s += ration.weight;
			track("getRation() / %s, s = %s, r = %s", ration.name, s, r);
			if (s >= r)
				break;
		}

		return ration;
	}

	/**
	 * Each call advances the iterator by one, returning the next ration or null once the list is
	 * used up.
	 */
	public Ration getRollover(Iterator<Ration> rollovers) {
		if (rollovers == null)
			return null;
		if (rollovers.hasNext())
			return rollovers.next();
		return null;
	}

	/**
	 * Formats the message only when the AdWhirl track channel is enabled, and prefixes it with the
	 * current indent padding.
	 */
	protected static void track(String text, Object... args) {
		if (Track.isDisabled("AdWhirl"))
			return;
		Track.me("AdWhirl", "%s[AdWhirlManager] %s", AdWhirlUtils.getPadding(), String.format(text, args));
	}

	protected static void track2(String txt, Throwable e) {
		Track.it(txt, "AdWhirl");
		Track.it(e, "AdWhirl");
	}
}
