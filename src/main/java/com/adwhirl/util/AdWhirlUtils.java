/*
 * Static helpers shared by the adapters and the layout controller. They fetch the rations config
 * and custom-ad payloads over HTTP and split the rations list into banner and native lists with
 * summed weights, applying settings and json1 entries on the way. They pass adapter outcomes to
 * the weakly held AdWhirlLayoutController as statistics, delayed rotations or rollovers to the
 * next priority. Log lines carry the IndentContext padding that indent() and unindent() raise and
 * lower in try/finally pairs.
 */
package com.adwhirl.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings.Secure;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.adwhirl.AdWhirlAdRendering;
import com.adwhirl.AdWhirlConfig;
import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.obj.Custom;
import com.adwhirl.obj.Ration;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.ads.adwhirl.AdWhirlSettings;
import com.jalnetor.ads.diagnostics.logging.OnAdLogging;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Base64Utils;
import com.jalnetor.commons.utils.IndentContext;
import com.jalnetor.commons.utils.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.apache.http.HttpEntity;
import my.apache.http.HttpResponse;
import my.apache.http.client.ClientProtocolException;
import my.apache.http.client.HttpClient;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.impl.client.DefaultHttpClient;
import my.org.json.JSONException;
import my.org.json.JSONArray;
import my.org.json.JSONObject;

public class AdWhirlUtils {
	protected static IndentContext _paddingHelper = new IndentContext();

	private static AdWhirlConfig _adWhirlConfig;

	/**
	 * Reads line by line through an 8192-char buffer and appends "\n" after every line, so
	 * "a\r\nb" becomes "a\nb\n". The stream is closed in every case; a read or close failure is
	 * logged and yields null, and the return inside finally discards text already read when only
	 * the close fails.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				8192);
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			track("Caught IOException in convertStreamToString()", e);
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				track("Caught IOException in convertStreamToString()", e);
				return null;
			}
		}
		return sb.toString();
	}

	/**
	 * Logs the view and, for a ViewGroup, each descendant depth-first, one indent level deeper per
	 * level; finally restores the indent even if a child throws.
	 */
	public static void dump(View view) {
		track("[dump] %s", view);
		if (!(view instanceof ViewGroup)) {
			return;
		}
		indent();
		try {
			ViewGroup viewGroup = (ViewGroup) view;

			for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
				View v = viewGroup.getChildAt(i);
				dump(v);
			}
		} finally {
			unindent();
		}
	}

	private static boolean facebookAccountExists() {
		return true;
	}

	/**
	 * Blocking GET of the config endpoint for the app id, returning the body text, or null when
	 * the response has no entity. Network and stream errors propagate, whereas getRemoteJsonString
	 * catches them.
	 */
	public static String fetchConfig(String appId) throws IllegalStateException,
			IOException {
		HttpClient httpClient = new DefaultHttpClient();

		String requestSting = String
				.format(
						"http://mob.adserver.example/getInfo.php?appid=%s&appver=%d&client=2",
						appId, 311);
		HttpGet httpGet = new HttpGet(requestSting);

		HttpResponse response = httpClient.execute(httpGet);
		track(response.getStatusLine().toString());

		String jsonString = null;

		HttpEntity entity = response.getEntity();
		if (entity != null) {
			InputStream instream = entity.getContent();
			jsonString = AdWhirlUtils.convertStreamToString(instream);
		}

		return jsonString;
	}

	private static Drawable fetchImage(String url) {
		Drawable drawable;
		try {
			URL _url = new URL(url);
			InputStream is = (InputStream) _url.getContent();
			try {
				drawable = Drawable.createFromStream(is, "src");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			track("Unable to fetchImage(): ", e);
			return null;
		}

		return drawable;
	}

	/**
	 * Builds the custom-ad request from the config's device hash and locale, then fetches and
	 * parses it into a Custom; yields null when there is no entity or on protocol or I/O errors.
	 */
	public static Custom getCustom(AdWhirlConfig adWhirlConfig, String keyAdWhirl,
			String appid) {
		HttpClient httpClient = new DefaultHttpClient();

		String location = "";
		// Location goes into the query only when locationOn is 1 and a last known fix exists, as
		// "&location=<lat>,<lon>&location_timestamp=<fix time in ms>" with %f printing six
		// decimals.
		if( adWhirlConfig.extra.locationOn == 1 )
		{
		  Location locationCoordinates = AdWhirlUtils.getLocation(); 
			if (null != locationCoordinates) {
				location = String.format("&location=%f,%f&location_timestamp=%d",
						locationCoordinates.getLatitude(), locationCoordinates
								.getLongitude(), locationCoordinates.getTime());
			}
		}

		String requestSting = String.format(
				"http://cus.adserver.example/custom.php?appid=%s&nid=%s&uuid="
						+ "%s&country_code=%s%s&appver=%d&client=2", keyAdWhirl,
				appid, adWhirlConfig.deviceIDHash, adWhirlConfig.localeString, location,
				311);
		HttpGet httpGet = new HttpGet(requestSting);

		HttpResponse response;
		Custom custom = null;
		String jsonString;
		try {
			response = httpClient.execute(httpGet);
			track(response.getStatusLine().toString());

			jsonString = null;

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				jsonString = AdWhirlUtils.convertStreamToString(instream);

				custom = AdWhirlUtils.parseCustomJsonString(jsonString);
			}
		} catch (ClientProtocolException e) {
			track("Caught ClientProtocolException in getCustom()", e);
		} catch (IOException e) {
			track("Caught IOException in getCustom()", e);
		}

		return custom;
	}

	/**
	 * Appends "AdWhirl" to the ANDROID_ID, hashes the result with MD5 using the platform default
	 * charset for getBytes, and hex-encodes the 16 digest bytes via AdWhirlUtil.convertToHex.
	 * Without MD5 a fixed constant is returned, so every such device reports the same value.
	 */
	public static String getDeviceIDHash() {
		String hexStr = "";
		try {
			String advertisingId = new StringBuffer(Secure.getString(AppUtils
					.getContext().getContentResolver(), Secure.ANDROID_ID)).append(
					"AdWhirl").toString();

			MessageDigest hasher = MessageDigest.getInstance("MD5");
			byte[] hashedBytes = hasher.digest(advertisingId.getBytes());

			hexStr = AdWhirlUtil.convertToHex(hashedBytes);
		} catch (NoSuchAlgorithmException e) {
			return "00000000000000000000000000000000";
		}

		return hexStr;
	}

	/**
	 * A null key or any parse failure yields null, the failure being tracked, so a malformed json1
	 * entry never aborts rations parsing.
	 */
	private static JSONObject getJson1AsJson(Ration ression) {
		if (ression.key == null) {
			return null;
		}
		try {
			return getRawJson(ression);
		} catch (Exception e) {
			Track.it(e);
			return null;
		}
	}

	/**
	 * Fine permission wins: its GPS last known location is returned even when that is null, and
	 * the network provider is tried only when fine is denied and coarse is granted. Null when
	 * neither permission is held.
	 */
	public static Location getLocation() {
		Context context = AppUtils.getContext();
		LocationManager locationManager = null;

		boolean isFinePermitted = PackageManager.PERMISSION_GRANTED == context
				.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
		if (isFinePermitted) {
			locationManager = (LocationManager) context.getSystemService(
					Context.LOCATION_SERVICE);
			return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}

		boolean isCoarsePermitted = PackageManager.PERMISSION_GRANTED == context
				.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
		if (isCoarsePermitted) {
			locationManager = (LocationManager) context.getSystemService(
					Context.LOCATION_SERVICE);
			return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		return null;
	}

	/**
	 * Returns the trimmed text after the first "|;|", e.g. "Custom|;| showAd " gives "showAd";
	 * unlike CustomEventMethod.parse it does not split off ";" arguments. Null when the key is
	 * null or lacks the separator.
	 */
	public static String getMethod(Ration ration) {
		String key = ration.key;
		if (key == null) {
			track("Event key is null");
			return null;
		}

		int pos = key.indexOf("|;|");
		if (pos < 0) {
			track("Event key separator not found");
			return null;
		}

		pos += 3;
		String s = key.substring(pos);
		s = AppUtils.trim(s);
		return s;
	}

	public static String getPadding() {
		String rc = IndentContext.getIndent();
		return rc;
	}

	/**
	 * Parses the text after the first "|;|" as a JSON object; JSONException propagates to the
	 * caller, and getJson1AsJson checks for a null key before calling.
	 */
	private static JSONObject getRawJson(Ration ression) throws JSONException {
		String s = ression.key;

		int pos = s.indexOf("|;|");
		String jsonString = s.substring(pos + 3);

		return new JSONObject(jsonString);
	}

	/**
	 * Same request as fetchConfig, but protocol and I/O errors are logged and turned into null, as
	 * is a response without an entity.
	 */
	public static String getRemoteJsonString(String keyAdWhirl) {
		track("Stored config info not present or expired, fetching fresh data");
		// Since getting here means we don't have a fresh copy of the config,
		// connect to AdWhirl and get it
		HttpClient httpClient = new DefaultHttpClient();
		String requestSting = String
				.format(
						"http://mob.adserver.example/getInfo.php?appid=%s&appver=%d&client=2",
						keyAdWhirl, 311);
		HttpGet httpGet = new HttpGet(requestSting);

		HttpResponse response;

		try {
			response = httpClient.execute(httpGet);
			track("%s", response.getStatusLine().toString());

			String jsonString = null;

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				jsonString = AdWhirlUtils.convertStreamToString(instream);
				return jsonString;
			}

		} catch (ClientProtocolException e) {
			track("Caught ClientProtocolException in fetchConfig()", e);
		} catch (IOException e) {
			track("Caught IOException in fetchConfig()", e);
		}

		return null;
	}

	public static long getTimestamp() {
		return System.currentTimeMillis();
	}

	/**
	 * Applies a Settings ration once per distinct key: an unchanged key returns early. The key is
	 * stored before decoding, so a payload that fails to parse is not retried for the same key.
	 */
	private static void handleSettings(Ration ression) {
		String key = ression.key;
		if (key == null) {
			return;
		}

		if (AppUtils.equal(AdWhirlSettings.key, key)) {
			return;
		}
		try {
			AdWhirlSettings.key = key;

			String s = key;

			int pos = s.indexOf("|;|");
			String jsonString = s.substring(pos + 3);

			handleSettings(jsonString);
		} catch (Exception e) {
			Track.it(e);
		}
	}

	/**
	 * Every indent() needs a matching unindent(), done in finally blocks in this class, or all
	 * later log lines stay shifted.
	 */
	public static void indent() {
		IndentContext.increaseIndent();
	}

	/**
	 * Passes the formatted text to the OnAdLogging dependency; nothing is formatted while
	 * "AdsToastLogging" is disabled.
	 */
	public static void log(String format, Object... args) {
		if (Track.isDisabled("AdsToastLogging")) {
			return;
		}
		String message = String.format(format, args);
		AppUtils.getDependency(OnAdLogging.class).onLogging(message);
	}

	/**
	 * Resolves the weak reference and delegates to the controller overload, which records the
	 * failure even if the layout is gone; this wrapper adds its own log line and indent level.
	 */
	public static void onFailed(int cyclePriority, String nid,
			WeakReference<AdWhirlLayoutController> adWhirlLayoutReference) {
		track("onFailed / %s", nid);
		indent();
		try {
			AdWhirlLayoutController adWhirlLayout = adWhirlLayoutReference.get();
			onFailed(cyclePriority, nid, adWhirlLayout);
		} finally {
			unindent();
		}
	}

	public static void onFailed(String nid, WeakReference<AdWhirlLayoutController> adWhirlLayoutReference) {
		onFailed(nid, adWhirlLayoutReference.get());
	}

	/**
	 * Without an explicit priority the layout's pending id is used, or 0 when there is no layout.
	 */
	public static void onFailed(String nid, AdWhirlLayoutController adWhirlLayout) {
		onFailed(adWhirlLayout == null ? 0 : adWhirlLayout.getPendingId(), nid, adWhirlLayout);
	}

	public static void onInvalidVersion(String nid, AdWhirlLayoutController adWhirlLayout) {
		onInvalidVersion(adWhirlLayout == null ? 0 : adWhirlLayout.getPendingId(), nid, adWhirlLayout);
	}

	/**
	 * Unlike onFailed, no failure statistic is recorded; a live layout just rolls over to the next
	 * priority.
	 */
	public static void onInvalidVersion(int cyclePriority, String nid,
			AdWhirlLayoutController adWhirlLayout) {
		if (adWhirlLayout != null) {
			adWhirlLayout.requestRollover(cyclePriority + 1);
		}
	}

	public static void onSuccess(String nid, WeakReference<AdWhirlLayoutController> adWhirlLayoutReference) {
		AdWhirlLayoutController adWhirlLayout = adWhirlLayoutReference.get();
		onSuccess(adWhirlLayout == null ? 0 : adWhirlLayout.getPendingId(), nid, adWhirlLayoutReference);
	}

	/**
	 * The fetch is counted first. If the layout has been collected, the ad is also counted as
	 * fetched without a screen and nothing is scheduled; otherwise the layout schedules its
	 * delayed rotation at this priority.
	 */
	public static void onSuccess(int cyclePriority, String nid,
			WeakReference<AdWhirlLayoutController> adWhirlLayoutReference) {
		track("onSuccess / %s", nid);
		indent();

		try {
			AdStatistic.fetched(nid);

			AdWhirlLayoutController adWhirlLayout = adWhirlLayoutReference.get();
			if (adWhirlLayout == null) {
				AdStatistic.fetchedButNoScreen(nid);
				return;
			}

			adWhirlLayout.scheduleDelayedRotateAd(cyclePriority);
		} finally {
			unindent();
		}
	}

	/**
	 * Yields null when the payload is not valid JSON or a required field fails. Images are
	 * downloaded synchronously here, and a failed download only leaves image null.
	 */
	private static Custom parseCustomJsonString(String jsonString) {
		track("Received custom jsonString: %s", jsonString);
		Custom custom = new Custom();
		try {
			JSONObject json = new JSONObject(jsonString);

			custom.type = json.g("ad_type");
			custom.imageLink = json.m("img_url");
			custom.link = json.m("redirect_url");
			custom.description = json.m("ad_text");

			// The 480x75 link is optional: a JSONException here only leaves it null.
			try {
				custom.imageLink480x75 = json.m("img_url_480x75");
			} catch (JSONException e) {
				// No 480x75 image available
				custom.imageLink480x75 = null;
			}

			DisplayMetrics metrics = new DisplayMetrics();
			Context context = AppUtils.getContext();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			// At density exactly 1.5 with ad_type 1, the 480x75 image is used when its link is
			// non-empty; in every other case img_url is downloaded.
			if (metrics.density == 1.5 && custom.type == 1) {
				if (null != custom.imageLink480x75
						&& 0 != custom.imageLink480x75.length())
				{
					custom.image = fetchImage(custom.imageLink480x75);
				}
				else
				{
					custom.image = fetchImage(custom.imageLink);
				}
			} else {
				custom.image = fetchImage(custom.imageLink);
			}
		} catch (JSONException e) {
			track("Caught JSONException in parseCustomJsonString()", e);
			return null;
		}

		return custom;
	}

	/**
	 * Works in two passes. The first builds a Ration from each non-null entry; a JSONException
	 * ends that pass but keeps the rations built so far. The second drops skipped Facebook
	 * rations, sends Native ones to the native list, applies Settings, stores json1, and makes the
	 * rest banners. Example: banner weights 30 and 70 give bannersTotalWeight 100.0.
	 */
	public static RationsJson parseRationsJson(JSONArray rationsList) {
		RationsJson result = new RationsJson();

		List<Ration> rations = new ArrayList<Ration>();

		try {
			for (int i = 0; i < rationsList.k(); i++) {
				JSONObject ression_json = rationsList.f(i);
				if (ression_json != null) {
					Ration ression = new Ration();
					ression.nid = ression_json.m("nid");
					ression.type = ression_json.g("type");
					ression.name = ression_json.m("nname");
					ression.weight = ression_json.g("weight");
					ression.priority = ression_json.g("priority");
					// Types 24 and 8 take key and key2 from a nested "key" object under different
					// field names; other types read a flat "key" and do not assign key2.
					switch (ression.type) {
					case 24:
						JSONObject key_json = ression_json.i("key");
						ression.key = key_json.m("dcn");
						ression.key2 = key_json.m("position");
						break;
					case 8:
						JSONObject key_json2 = ression_json.i("key");
						ression.key = key_json2.m("siteID");
						ression.key2 = key_json2.m("publisherID");
						break;
					default:
						ression.key = ression_json.m("key");
						break;
					}
					rations.add(ression);
				}
			}
		} catch (JSONException e) {
			track("JSONException in parsing config.rations JSON. This may or may not be fatal.",
					e);
		}

		List<Ration> bannersRations = new ArrayList<Ration>();
		List<Ration> nativeRations = new ArrayList<Ration>();

		double bannersTotalWeight = 0;
		double nativeTotalWeight = 0;
		for (Ration ression : rations) {
			boolean isNative = false;
			boolean isSettings = false;
			boolean isJson1 = false;

			boolean skip = false;

			// Only type 17 keys are classified by prefix. A "MoPub|" key keeps all three flags
			// false and so becomes a banner. "NativeFb|" also starts with "Native", so a kept
			// native Facebook ration lands in the native list.
			if (ression.type == 17) {
				String key = ression.key;
				if (key != null) {
					if (!key.startsWith("MoPub|")) {
						isNative = key.startsWith("Native");
						isSettings = key.startsWith("Settings");
						isJson1 = key.startsWith("json1");
					}

					boolean hasFacebookAd = key.startsWith("Fb|")
							|| key.startsWith("NativeFb|");
					// Facebook keys are dropped unless AdsConstants.fb.initialized is set and the
					// matching FacebookErrorsHandling instance reports not disabled: banner for
					// "Fb|", native_ for "NativeFb|".
					if (hasFacebookAd) {
						// Facebook rations are skipped unless Facebook is initialized and not disabled
						skip = true;
						if (AdsConstants.fb.initialized) {
							if (facebookAccountExists()) {
								skip = false;
								if (key.startsWith("Fb|")) {
									if (FacebookErrorsHandling.banner.isFacebookDisabled()) {
										skip = true;
									}
								}
								if (key.startsWith("NativeFb|")) {
									if (FacebookErrorsHandling.native_.isFacebookDisabled()) {
										skip = true;
									}
								}
							}
						}

					}
				}
			}

			if (skip) {
				System.nanoTime();
				continue;
			}

			if (isNative) {
				nativeRations.add(ression);
				nativeTotalWeight += (1.0 * ression.weight);
				continue;
			}

			if (isSettings) {
				handleSettings(ression);
				continue;
			}
			// With several json1 rations the last one processed wins, and a malformed one sets
			// json1AsJson to null.
			if (isJson1) {
				result.json1AsJson = getJson1AsJson(ression);
				continue;
			}

			bannersRations.add(ression);
			bannersTotalWeight += (1.0 * ression.weight);
		}

		// Collections.sort relies on Ration's natural ordering, so Ration must be Comparable; the
		// weight totals do not depend on the order.
		Collections.sort(bannersRations);
		Collections.sort(nativeRations);

		result.bannersRations = bannersRations;
		result.bannersTotalWeight = bannersTotalWeight;
		result.nativeRations = nativeRations;
		result.nativeTotalWeight = nativeTotalWeight;
		return result;
	}

	public static void post(
			WeakReference<AdWhirlLayoutController> adWhirlLayoutReference, Runnable e) {
		AdWhirlLayoutController adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout == null) {
			track("post() / adWhirlLayout is gone");
			return;
		}
		adWhirlLayout.handler.post(e);
	}

	/**
	 * Runs PushSubViewRunnable immediately on the calling thread, whereas render(controller, view)
	 * posts it to the layout's handler.
	 */
	public static void pushAdView(
			WeakReference<AdWhirlLayoutController> adWhirlLayoutReference, ViewGroup adView) {
		AdWhirlLayoutController adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout == null) {
			return;
		}
		new AdWhirlLayoutController.PushSubViewRunnable(adWhirlLayout, adView).run();
	}

	/**
	 * Adds a log line and indent level around posting the push; nothing happens once the layout
	 * has been collected.
	 */
	public static void render(
			WeakReference<AdWhirlLayoutController> adWhirlLayoutReference, ViewGroup adView) {
		track("render / adView = %s", adView);
		indent();
		try {
			AdWhirlLayoutController adWhirlLayout = adWhirlLayoutReference.get();
			if (adWhirlLayout == null) {
				return;
			}

			render(adWhirlLayout, adView);
		} finally {
			unindent();
		}
	}

	public static void render(WeakReference<AdWhirlLayoutController> adWhirlLayoutReference,
			AdWhirlAdRendering renderer) {
		renderNative(adWhirlLayoutReference, renderer);
	}

	public static void renderNative(
			WeakReference<AdWhirlLayoutController> adWhirlLayoutReference,
			AdWhirlAdRendering renderer) {
		// Make sure our reference to the adWhirlLayout hasn't been yanked out
		// from under us
		AdWhirlLayoutController adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout == null) {
			track("render() / adWhirlLayout is gone");
			return;
		}

		adWhirlLayout.setNativeRenderer(renderer);
	}

	/**
	 * Increments cyclePriority before the rollover, so a failure at priority 2 rolls over to 3,
	 * matching onFailed's cyclePriority + 1.
	 */
	public static void requestRolloverOnException(int cyclePriority,
			AdWhirlLayoutController adWhirlLayout, Ration ression) {
		track("requestRolloverOnException");
		indent();
		cyclePriority++;
		try {
			adWhirlLayout.requestRollover(cyclePriority);
		} finally {
			unindent();
		}
	}

	public static void setListener(AdView view, AdListener adListener) {
		view.setAdListener(adListener);
	}

	public static String toString(Ration ression) {
		if (null == ression) {
			return null;
		}

		return String.format("{ name = %s, %s, %s, %s }", ression.name,
				ression.key, ression.key2, ression.nid);
	}

	/**
	 * Formats and hands the message to Track.me with the current padding, with no isDisabled check
	 * of its own, unlike the public three-argument overload.
	 */
	private static void track(String format, Object... args) {
		String message = String.format(format, args);
		Track.me("AdWhirl", "%s[AdWhirlUtils] %s", getPadding(), message);
	}

	public static void unindent() {
		IndentContext.decreaseIndent();
	}

	/**
	 * A call passing a Throwable as its second argument resolves to this overload rather than the
	 * varargs one, so the message skips String.format and the exception is tracked separately.
	 */
	private static void track(String message, Throwable e) {
		Track.it(message, "AdWhirl");
		Track.it(e, "AdWhirl");
	}

	/**
	 * When "AdWhirl" tracking is enabled, logs under the adapter's tag with padding and forwards
	 * the same text to log(), which applies its own "AdsToastLogging" gate.
	 */
	public static void track(String adapter, String format, Object[] args) {
		if (Track.isDisabled("AdWhirl")) {
			return;
		}

		String message = String.format(format, args);
		Track.me("AdWhirl", "%s[%s] %s", getPadding(), adapter, message);

		log("[%s] %s", adapter, String.format(format, args));
	}

	/**
	 * The failure statistic is recorded even when the layout is null; only the rollover needs a
	 * live layout.
	 */
	public static void onFailed(int cyclePriority, String nid,
			AdWhirlLayoutController adWhirlLayout) {
		track("onFailed / %s", nid);
		indent();
		try {
			AdStatistic.failed(nid);
			if (adWhirlLayout != null) {
				adWhirlLayout.requestRollover(cyclePriority + 1);
			}
		} finally {
			unindent();
		}
	}

	/**
	 * Runs the payload through Base64Utils.decode, then gives json.B each field's key and current
	 * value and assigns the result back before calling AdWhirlSettings.update. A JSONException is
	 * tracked and update is skipped.
	 */
	private static void handleSettings(String jsonString) {
		String s = Base64Utils.decode(jsonString);
		try {
			JSONObject json = new JSONObject(s);

			AdWhirlSettings settings = new AdWhirlSettings();
			settings.nativeAdRow = json.B("nativeAdRow", settings.nativeAdRow);
			settings.nativeAdRow2 = json.B("nativeAdRow2", settings.nativeAdRow2);
			settings.gamesBeforeAd = json.B("gamesBeforeAd", settings.gamesBeforeAd);
			settings.maxAdsCount = json.B("maxAdsCount", settings.maxAdsCount);
			settings.betweenAds = json.B("betweenAds", settings.betweenAds);

			AdWhirlSettings.update(settings);
		} catch (JSONException e) {
			Track.it(e);
		}
	}

	public static void render(AdWhirlLayoutController adWhirlLayout, ViewGroup adView) {
		adWhirlLayout.handler.post(new AdWhirlLayoutController.PushSubViewRunnable(adWhirlLayout, adView));
	}
}
