/*
 * Collects device, app and install details, signs them and posts them as JSON to tracking
 * endpoints, and also receives install-referrer broadcasts. Public entry points (init, trackEvent,
 * onReceive and the foreground lifecycle callback) reach scheduleTracking, which runs
 * TrackingEventTask on a new single-thread executor; that task calls sendTrackingWithEvent, which
 * fills a parameter map and hands it to TrackingRequest to add counters and a signature before
 * sendRequest and postRequest do the HTTP POST. A 200 reply to a fresh request can trigger
 * CachedRequestResender for requests cached after earlier IOExceptions, and a launch can trigger
 * InstallDataFetcher to download conversion data for the registered listener. State is shared
 * through the PREFS_NAME shared preferences file, the AppsFlyerProperties singleton and the static
 * listener and resend fields. No event is sent until a dev key is available, either passed in or
 * stored by init.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerLib extends BroadcastReceiver {
	private static final String ERROR_PREFIX = "ERROR:";
	private static final String CACHED_CHANNEL_KEY = "CACHED_CHANNEL";
	/**
	 * Appended to the URL of a resent cached request, followed by the whole seconds the request
	 * spent in the cache; TrackingRequest checks for it so that a resend is not put back into the
	 * cache.
	 */
	private static final String CACHED_REQUEST_SUFFIX = "&isCachedRequest=true&timeincache=";
	private static final String INSTALL_STORE_KEY = "INSTALL_STORE";
	private static final String DEEPLINK_ATTRIBUTION_KEY = "deeplinkAttribution";
	private static final String PRE_INSTALL_NAME_KEY = "preInstallName";
	private static final String IMEI_CACHED_KEY = "imeiCached";
	private static final String ANDROID_ID_CACHED_KEY = "androidIdCached";
	private static final String ONE_VALUE = "1";
	/**
	 * Set at the start of every CachedRequestResender run; scheduleResend refuses to schedule
	 * another run within 15000 ms of this time.
	 */
	private static long lastResendTime = 0l;
	/**
	 * postRequest only starts a conversion data fetch while the stored retry counter is at most
	 * this value, so counter values 0 through 5 allow a fetch; InstallDataFetcher raises the
	 * counter on 4xx replies.
	 */
	private static final int MAX_RETRIES = 5;
	private static final String CONVERSION_RETRIES_KEY = "appsflyerConversionDataRequestRetries";
	private static final String CONVERSION_CACHE_EXPIRATION_KEY = "appsflyerConversionDataCacheExpiration";
	private static final String CONVERSION_DATA_TIMING_KEY = "appsflyerGetConversionDataTiming";
	/**
	 * Age limit in milliseconds for cached conversion data, measured from the time stored under
	 * CONVERSION_CACHE_EXPIRATION_KEY; postRequest clears the cached data once it is older.
	 */
	private static final int CACHE_EXPIRATION_MS = 889032704;
	private static final String VERSION_CODE_KEY = "versionCode";

	public static final String SDK_MAJOR_VERSION = "4";
	public static final String SDK_VERSION = "3.2";
	public static final String SDK_IDENTIFIER = "AppsFlyer_" +  SDK_VERSION;
	/**
	 * Launch requests go to this prefix and named events to EVENTS_URL_PREFIX;
	 * sendTrackingWithEvent appends the package name as the app_id value.
	 */
	public static final String TRACKING_URL_PREFIX = "https://t.appsflyer.com/api/v" + SDK_MAJOR_VERSION + "/androidevent?buildnumber=" + SDK_VERSION + "&app_id=";
	public static final String EVENTS_URL_PREFIX = "https://events.appsflyer.com/api/v" + SDK_MAJOR_VERSION + "/androidevent?buildnumber=" + SDK_VERSION + "&app_id=";
	private static final String REGISTER_URL_PREFIX = "https://register.appsflyer.com/api/v" + SDK_MAJOR_VERSION + "/androidevent?buildnumber=" + SDK_VERSION + "&app_id=";
	private static final String STATS_URL = "https://stats.appsflyer.com/stats";
	private static final String VALIDATE_SIGNATURE_URL = "https://sdk-services.appsflyer.com/validate-android-signature";
	private static final String INSTALL_DATA_URL = "https://api.appsflyer.com/install_data/v3/";
    /**
     * Year, month and day joined by dashes, an underscore, hour and minute with no separator, then
     * the numeric zone offset; used for installDate, date1, date2 and firstLaunchDate.
     */
    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd_HHmmZ";

    /**
     * Content provider queried by getFacebookAttributionId, which projects only the AID_COLUMN
     * column and reads the first row.
     */
    public static final Uri FACEBOOK_ATTRIBUTION_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
	public static final String AID_COLUMN = "aid";
	/**
	 * Keys that parseJsonToMap drops from any JSON it turns into a map.
	 */
	private static final List<String> IGNORED_ATTRIBUTION_KEYS = Arrays.asList("is_cache");



	/**
	 * Set only through setConversionListener, which ignores null; while it is null no conversion
	 * data is fetched and no deep link callback fires.
	 */
	private static ConversionDataListener conversionDataListener = null;
	private static PurchaseValidatorListener validatorListener = null;
	/**
	 * Guard that keeps two CachedRequestResender runs from overlapping; set and cleared inside the
	 * resender's run method.
	 */
	private static boolean resendInProgress = false;

	/**
	 * Non-null while a resend is scheduled or running; scheduleResend returns early if it is set,
	 * and the resender clears it when it finishes.
	 */
	private static ScheduledExecutorService resendExecutor = null;
	/**
	 * Set once when the class loads and not reassigned in this class, so time_in_app in
	 * sendBackgroundStats counts from class load.
	 */
	private static long launchTimeMillis = System.currentTimeMillis();

	/**
	 * Eagerly created singleton returned by getInstance; every instance method reads and writes
	 * the same static listener and resend state.
	 */
	private static AppsFlyerLib instance = new AppsFlyerLib();
	/**
	 * Created on the first registerActivityCallbacks call; the null check there keeps the
	 * lifecycle callbacks from being added twice.
	 */
	private ActivityLifecycle.Callbacks activityCallbacks;

    private AppsFlyerLib() {
    }

    /**
     * Reports android_unity when the class named in Class.forName can be loaded and android_native
     * when it cannot; any other exception leaves platformextension unset.
     */
    private void addPlatformExtension(Context context, Map<String, String> trackingParams) {
    	try {
    	    Class.forName("com.unity3d.player.UnityPlayer");
    	    trackingParams.put("platformextension", "android_unity");
    	} catch (ClassNotFoundException ex) {
    	    trackingParams.put("platformextension", "android_native");
    	}
    	catch (Exception ex) {

    	}
    }

	private boolean hasFineLocationPermission(Context context) {
		// A result of 0 is PackageManager.PERMISSION_GRANTED; any other result counts as not
		// granted.
		if (context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
			return false;
		}
		return true;
	}

	/**
	 * Only logs when the host package name is exactly com.appsflyer, so in any other app this does
	 * nothing.
	 */
	private void sendDebugLog(String message, String details, Context context) {
		if (context != null && "com.appsflyer".equals(context.getPackageName()))
			DebugLog.getInstance().log(message + details);
	}

	/**
	 * If no channel was cached yet, the given channel (from the manifest) is
	 * saved into shared preferences for future use.
	 * @return The current cached install source (channel).
	 * @throws android.content.pm.PackageManager.NameNotFoundException
	 */
	private String getCachedChannel(Context context, String rawChannel) throws PackageManager.NameNotFoundException {
		// The first call stores the current manifest channel and later calls return that stored
		// value even if the manifest changes, which lets the caller tell the original channel from
		// the latest one. A null channel is not remembered, because putString with null removes
		// the key, so the next call tries to cache again. Example: the first launch stores "a",
		// and a later build with CHANNEL "b" still gets "a" back.
		String origChannel = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
		if(sharedPreferences.contains(CACHED_CHANNEL_KEY)) {
			origChannel = sharedPreferences.getString(CACHED_CHANNEL_KEY, null);
		} else {
			origChannel = rawChannel;
			putStringPref(context,CACHED_CHANNEL_KEY, rawChannel);
		}
		return origChannel;
	}

	/**
	 * The manifest store value is read only on first launch and then cached. If it is null, the
	 * key is removed rather than stored, so later calls run this branch again, but isFirstLaunch
	 * is then false and null is returned again.
	 */
	private String getInstallStore(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
		if(sharedPreferences.contains(INSTALL_STORE_KEY))
			return sharedPreferences.getString(INSTALL_STORE_KEY,null);
		else {
			String rawStore = null;
			if(isFirstLaunch(context)) {
				rawStore = getStoreFromManifest(context);
			}
			putStringPref(context,INSTALL_STORE_KEY, rawStore);
			return rawStore;
		}
	}
	
	/**
	 * Returns the stored count, or 0 if none. With increment it writes count plus one and returns
	 * it; for example, a stored 3 becomes 4 and 4 is returned. commit is synchronous, so the new
	 * value is on disk before the caller uses it.
	 */
	private int getOrIncrementCounter(Context context, String counterKey, boolean increment) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, 0);
		int startValue = preferences.getInt(counterKey, 0);
		if (increment) {
			int newValue = startValue + 1;
			SharedPreferences.Editor preferencesEditor = preferences.edit();
			preferencesEditor.putInt(counterKey, newValue);
			preferencesEditor.commit();
			return newValue;
		}
		return startValue;
	}
	private String getChannel(Context context) {
		// A channel set through properties takes precedence over the CHANNEL meta-data in the
		// manifest.
		String channel = AppsFlyerProperties.getInstance().getString("channel");
		if (channel == null) {
			try {
				Bundle metaData = context
						.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA).metaData;
				if (metaData != null) {
					Object channelObj = metaData.get("CHANNEL");
					if (channelObj != null) {
						// Manifest meta-data that looks numeric arrives as a non-String object, so
						// toString keeps it as text.
						if (channelObj instanceof String) {
							channel = (String) channelObj;
						} else {
							channel = channelObj.toString();
						}
					}
				}
			} catch (Exception e) {
				// Any lookup failure is logged and the method returns null, the same as having no
				// channel.
				ConnectionPolicies.error("Could not load CHANNEL value", e);
			}
		}
		return channel;
	}

	/**
	 * Returns the AF_STORE manifest meta-data as text, or null if it is absent or the package
	 * lookup fails.
	 */
	private String getStoreFromManifest(Context ctx) {
		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			Bundle aBundle = appInfo.metaData;
			if (null != aBundle) {

				Object store = aBundle.get("AF_STORE");
				if (store != null) {
					if (store instanceof String) {
						return (String) store;
					} else {
						return store.toString();
					}
				}
			}
		} catch (Exception e) {
			ConnectionPolicies.error("Could not find AF_STORE value in the manifest", e);
		}
		return null;
	}

	/**
	 * The stored value wins once present. Otherwise the current time is formatted if this is the
	 * first launch, or an empty string is stored if not, so an install that already had launches
	 * never gets a first launch date. This is called before TrackingRequest creates the launch
	 * counter key, so on the very first launch isFirstLaunch is still true.
	 */
	private String getFirstLaunchDate(SimpleDateFormat dateFormat, Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
		String firstLaunchDate = sp.getString(FIRST_INSTALL_KEY, null);

		if (null == firstLaunchDate) {
			if (isFirstLaunch(context)) {
				ConnectionPolicies.info("AppsFlyer: first launch detected");
				Date now = new Date();
				firstLaunchDate = dateFormat.format(now);
			} else {
				firstLaunchDate = "";
			}
			putStringPref(context,FIRST_INSTALL_KEY, firstLaunchDate);
		}

		ConnectionPolicies.debug("AppsFlyer: first launch date: " + firstLaunchDate);
		return firstLaunchDate;
	}

	public static AppsFlyerLib getInstance() {
		return instance;
	}
	private String getNetworkType(Context context) {
		// Stays "unknown" when there is no active network or the active network is neither Wi-Fi
		// nor mobile.
		String connectionStr = "unknown";
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				connectionStr = "WIFI";
			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				connectionStr = "MOBILE";
			}
		}
		return connectionStr;
	}

	/**
	 * Like getInstallStore, this reads AF_PRE_INSTALL_NAME only on first launch and caches the
	 * result; a null result removes the key instead of storing it.
	 */
	private String getPreInstallName(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
		if(sharedPreferences.contains(PRE_INSTALL_NAME_KEY)) {
			return sharedPreferences.getString(PRE_INSTALL_NAME_KEY,null);
		} else {
			String preInstalledName = null;
			boolean firstLaunch = isFirstLaunch(context);
			SharedPreferences.Editor spe = sharedPreferences.edit();
			if (firstLaunch) {
				try {
					Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
					if (metaData != null) {
						Object preinstalledObj = metaData.get("AF_PRE_INSTALL_NAME");
						if (preinstalledObj != null) {
							// If the value is string it will be taken as is , if it's an int it will be parsed to String
							preInstalledName = preinstalledObj instanceof String ? (String) preinstalledObj : preinstalledObj.toString();
						}
					}
				} catch (Exception e) {
					ConnectionPolicies.error("Could not find AF_PRE_INSTALL_NAME value in the manifest", e);
				}
			}
			putStringPref(context,PRE_INSTALL_NAME_KEY, preInstalledName);
			return preInstalledName;
		}


	}


	/**
	 * Returns the whole seconds since the time stored by the previous call. When nothing is stored
	 * the raw value is -1 ms, and integer division turns it into 0. Example: 90500 ms since the
	 * previous launch gives 90. With storeTime the current time is saved for the next call.
	 */
	private long getTimePassedSinceLastLaunch(Context context, boolean storeTime) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
		long previousLaunchTime = sharedPreferences.getLong(TIME_SINCE_PREV_LAUNCH_KEY, 0);
		sharedPreferences.edit();
		long currentTime = System.currentTimeMillis();
		long timePassedSinceLastLaunch = previousLaunchTime > 0 ? (currentTime - previousLaunchTime) : -1;
		if (storeTime) {
			putLongPref(context,TIME_SINCE_PREV_LAUNCH_KEY, currentTime);
		}
		return timePassedSinceLastLaunch / 1000;
	}

	private boolean isFirstLaunch(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
		// The launch counter key is created by the first counted launch in TrackingRequest, so
		// this is true until a launch has gone through that step.
		return !sharedPreferences.contains(APPS_FLYER_COUNT_KEY);
	}

	/**
	 * Any Throwable, including missing Play services classes at runtime, is treated as
	 * unavailable.
	 */
	private boolean isGooglePlayServicesAvailable2(Context context) {
		try {
			GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
			int result = googleAPI.isGooglePlayServicesAvailable(context);
			if(result == ConnectionResult.SUCCESS) {
				return true;
			} else {
				return false;
			}
		} catch(Throwable e) {
			ConnectionPolicies.debug("WARNING:Google play services is unavailable.");
			return false;
		}
	}
	private void sendMonitorBroadcast(Context context,String identifier,String message,String value) {
		// Broadcasts go out only after onReceive has turned the shouldMonitor flag on; the intent
		// is limited to a single receiving package.
		if(AppsFlyerProperties.getInstance().getBoolean("shouldMonitor", false)) {
			Intent intent = new Intent("com.appsflyer.MonitorBroadcast");
			intent.setPackage("com.appsflyer.nightvision");
			intent.putExtra("message", message);
			intent.putExtra("value", value);
			intent.putExtra("packageName", "true");
			intent.putExtra("pid",new Integer(android.os.Process.myPid()));
			intent.putExtra("eventIdentifier", identifier);
			intent.putExtra("sdk", "4.3.2");
			context.sendBroadcast(intent);
		}
	}
	private static final String LOG_ON_RECEIVE = "onRecieve called. refferer=";
	private static final String LOG_COLLECT_DATA = "collect data for server";
	private static final String LOG_CALL_SERVER = "call server.";
	private static final String LOG_RESPONSE_STATUS = "response from server. status=";

	private static final String WARNING_PREFIX = "WARNING:";

	/**
	 * Splits a query string on '&' and cuts each part at its first '='. The keys c, pid and af_prt
	 * are renamed to campaign, media_source and agency; values are not URL-decoded. A repeated key
	 * keeps the later value. Example: "pid=abc&c=sale&af_prt=ag" gives campaign=sale and
	 * agency=ag, plus install_time and af_status=Non-organic, and media_source is removed because
	 * agency is present. LinkedHashMap keeps keys in their order of first appearance.
	 */
	private Map<String, String> parseDeeplinkParams(Context context, String query) {
		String afSubParamObject = new String();
		Map<String, String> map = new LinkedHashMap<String, String>();
		String[] queryParts = query.split("&");
		boolean isAfPrtPresent = false;
		for (String queryPart : queryParts) {
			String key = queryPart;
			// keyEndIndex of 0 ("=x") or -1 ("x") leaves the whole part as the key.
			int keyEndIndex = queryPart.indexOf("=");
			if (keyEndIndex > 0) {
				key = queryPart.substring(0, keyEndIndex);
			}
			if (map.containsKey(key) == false) {
				if (key.equals("c")) {
					afSubParamObject = "campaign";
					map.put("campaign", new String());
				} else if (key.equals("pid")) {
					afSubParamObject = "media_source";
					map.put("media_source", new String());
				} else if (key.equals("af_prt")) {
					afSubParamObject = "agency";
					isAfPrtPresent = true;
					map.put("agency", new String());
				} else {
					afSubParamObject = key;
					map.put(key, new String());
				}
			} else {
				// An already-seen raw key reuses its entry so that the put below overwrites it.
				afSubParamObject = key;
			}
			// The value is null when there is no '=' or nothing follows it: "a=" and "a" both give
			// a null value.
			String val = (keyEndIndex > 0) ? ((queryPart.length() > keyEndIndex + 1) ? queryPart.substring(keyEndIndex + 1) : null) : null;
			map.put(afSubParamObject, val);
		}
		try {
			// install_time is filled from the package's first install time only when the query did
			// not supply one.
			if (map.containsKey("install_time") == false) {
				long clickTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				String clickTimeStr = df.format(new Date(clickTime));
				map.put("install_time", clickTimeStr);
			}
		} catch (Exception e) {
			ConnectionPolicies.warning("Could not fetch install time");
		}
		// Any link parsed here defaults to Non-organic unless the query carries its own af_status.
		if (!map.containsKey("af_status")) {
			map.put("af_status", "Non-organic");
		}
		// When af_prt was present the agency replaces the media source, so media_source is
		// dropped.
		if (isAfPrtPresent) {
			map.remove("media_source");
		}
		return map;
	}
	private void registerActivityCallbacks(final Activity activity) {
        // The null check makes this idempotent; init and getDeepLinkData both call it.
        if (activityCallbacks == null) {
        	AppsFlyerProperties.getInstance().init(activity);
			ActivityLifecycle.register(activity.getApplication());
            activityCallbacks = new ActivityLifecycle.Callbacks() {
        		@Override
				public void onBecameBackground(Activity inBackgroundActivity) {
        			ConnectionPolicies.debug("onBecameBackground");
        			// Background stats are sent one second after the app goes to the background,
        			// on a Timer thread.
        			new BackgroundStatsScheduler(inBackgroundActivity.getBaseContext(),1);
				}

				@Override
				public void onBecameForeground(Activity foregroundActivity) {
					ConnectionPolicies.debug("onBecameForeground");
					// A null event name makes sendTrackingWithEvent treat this as a launch,
					// posting to the tracking URL and raising the launch counter.
					trackEvent(foregroundActivity,null,null);
				}
        	};
        	ActivityLifecycle.getInstance().addCallbacks(activityCallbacks);
        }
	}

	private void initGcmToken(final Context context) {
		final String gcmProjectId = AppsFlyerProperties.getInstance().getString("GCM_PROJECT_ID");
		// A token is fetched only when a project id is set and no token is stored yet, so repeated
		// calls after success do nothing.
		if(gcmProjectId != null && AppsFlyerProperties.getInstance().getString("GCM_TOKEN") == null) {
			// The token request runs on its own thread; it stores the token and instance id in
			// properties and then sends a register request. Failures, including Error subclasses,
			// are logged and the thread ends.
			Thread gcmThread = new Thread(new Runnable() {
				public void run()
				{
					try
					{
						InstanceID instanceID = InstanceID.getInstance(context);
						String token = instanceID.getToken(gcmProjectId,
								"GCM", null);
						ConnectionPolicies.debug("-------token=" + token);
						AppsFlyerProperties.getInstance().setString("GCM_TOKEN", token);
						String instanceId = instanceID.getId();
						ConnectionPolicies.debug("-------instance id=" + instanceId);
						AppsFlyerProperties.getInstance().setString("GCM_INSTANCE_ID",instanceId);
						sendRegisterRequest(context);
					}
					catch (Exception e)
					{
						ConnectionPolicies.error("Could not load registration ID", e);
					}
					catch(Error e) {
						ConnectionPolicies.error("Caught Exception", e);

					}
				}
			});
			gcmThread.start();
		}
	}

	private void scheduleTracking(final Context context, final String devKey, final String eventName, final String eventValue, final String referrer, final boolean newEvent) {
		// Each call gets its own executor so tracking runs off the caller's thread after 5 ms;
		// TrackingEventTask shuts the executor down once sendTrackingWithEvent returns.
		final ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
		service.schedule(new TrackingEventTask(context,eventName,eventValue,referrer,devKey,newEvent,service),5,TimeUnit.MILLISECONDS);
	}

    private void putStringPref(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor e = prefs.edit();
		e.putString(key, value);
		// apply writes asynchronously; a null value removes the key instead of storing null.
		e.apply();
	}


	private void putIntPref(Context context, String key, int value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(key, value);
		e.apply();
	}

    private void putLongPref(Context context, String key, long value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor e = prefs.edit();
		e.putLong(key, value);
		e.apply();
	}
    
	/**
	 * Logs the request, posts it over HTTPS, and on an IOException retries once over plain HTTP
	 * when useHttpFallback is set. Otherwise the exception is rethrown so TrackingRequest can
	 * cache the request; an IOException from the HTTP retry also propagates.
	 */
	private void sendRequest(String newUrl, String postData, String devKey, WeakReference<Context> contextReference, String date, boolean registerOnInstall)
			throws IOException {
		URL url = new URL(newUrl);
		ConnectionPolicies.debug("url: " + url.toString());
		sendDebugLog(LOG_CALL_SERVER,"\n" + url.toString() + "\nPOST:" + postData,contextReference.get());
		LogUtil.log("data: " + postData);
		sendMonitorBroadcast(contextReference.get(),AppsFlyerLib.SDK_IDENTIFIER, "EVENT_DATA", postData);
		if (registerOnInstall) {

			// Runs before the post, so the launch state is reset even when the post then fails.
			AppsFlyerProperties.getInstance().resetLaunchState();
		}
		try {
			postRequest(url, postData, devKey,contextReference, date, registerOnInstall);
		} catch (IOException e) {
			if (AppsFlyerProperties.getInstance().getBoolean("useHttpFallback", false)) {
				sendDebugLog("https failed: " + e.getLocalizedMessage(),"",contextReference.get());
				url = new URL(newUrl.replace("https:", "http:"));
				postRequest(url, postData, devKey, contextReference,date, registerOnInstall);
			} else {
				ConnectionPolicies.debug("failed to send requeset to server. " + e.getLocalizedMessage());
				sendMonitorBroadcast(contextReference.get(),AppsFlyerLib.SDK_IDENTIFIER, "ERROR", e.getLocalizedMessage());
				throw e;
			}
		}
	}
	/**
	 * Builds the full parameter map for one launch (null eventName) or named event and runs a
	 * TrackingRequest with it on the current thread. Any Throwable is logged and the event is
	 * dropped without being cached.
	 */
	private void sendTrackingWithEvent(Context context, String devKeyProvidedInCode, String eventName, String eventValue, String referrer, boolean newEvent) {
		AppsFlyerProperties properties = AppsFlyerProperties.getInstance();
		properties.loadSavedData(context);
		ConnectionPolicies.debug("AsendTrackingWithEvent from activity: " + context.getClass().getName());
		boolean firstEvent = false;
		// A null event name marks a launch, which changes the URL, the counters and the deep link
		// handling below.
		if(eventName == null) firstEvent = true;
		Date now = new Date();
		Map<String, String> deviceData = new HashMap<String, String>();
		deviceData.put("af_timestamp", Long.toString(now.getTime()));
		try {
			sendDebugLog(LOG_COLLECT_DATA,"",context);
			ConnectionPolicies.debug("******* sendTrackingWithEvent: " + (firstEvent ? "Launch" : eventName));
			sendDebugLog("********* sendTrackingWithEvent: ", (firstEvent ? "Launch" : eventName), context);
			sendMonitorBroadcast(context,AppsFlyerLib.SDK_IDENTIFIER, "EVENT_CREATED_WITH_NAME", firstEvent ? "Launch" : eventName);
			// The cache must be set up before TrackingRequest may add a failed request to it.
			Cache.CacheManager.getInstance().init(context);
			try {
				// Missing permissions only produce warnings; a failed package lookup is ignored
				// and tracking continues.
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
				List<String> requestedPermissions = Arrays.asList(packageInfo.requestedPermissions);
				if (!requestedPermissions.contains("android.permission.INTERNET")) {
					ConnectionPolicies.warning("Permission android.permission.INTERNET is missing in the AndroidManifest.xml");
					sendMonitorBroadcast(context,null, "PERMISSION_INTERNET_MISSING", null);
				}
				if (!requestedPermissions.contains("android.permission.ACCESS_NETWORK_STATE")) {
					ConnectionPolicies.warning("Permission android.permission.ACCESS_NETWORK_STATE is missing in the AndroidManifest.xml");
				}
				if (!requestedPermissions.contains("android.permission.ACCESS_WIFI_STATE")) {
					ConnectionPolicies.warning("Permission android.permission.ACCESS_WIFI_STATE is missing in the AndroidManifest.xml");
				}
			} catch (Exception e) {

			}
			String pack = context.getPackageName();
			String urlStr = firstEvent ? (TRACKING_URL_PREFIX + pack) : (EVENTS_URL_PREFIX + pack);
			// trackEvent passes true and onReceive passes false, so only calls made through
			// trackEvent carry af_events_api.
			if(newEvent) {
				deviceData.put("af_events_api",ONE_VALUE);
			}
			deviceData.put("brand", Build.BRAND);
			deviceData.put("device", Build.DEVICE);
			deviceData.put("product", Build.PRODUCT);
			deviceData.put("sdk", Integer.toString(Build.VERSION.SDK_INT));
			deviceData.put("model", Build.MODEL);
			deviceData.put("deviceType",Build.TYPE);
			String extraData = getProperty("additionalCustomData");
			if(extraData != null) {
				deviceData.put("customData", extraData);
			}

			try {
				String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
				if(installer != null) {
					deviceData.put("installer_package", installer);
				}
			} catch(Exception e) {

			}
			String sdkExt = properties.getString("sdkExtension");
			if(sdkExt != null && sdkExt.length() > 0) {
				deviceData.put("sdkExtension",sdkExt);
			}
			String latestChannel = getChannel(context);
			// Sends the channel stored on first launch as channel and, when the current manifest
			// channel differs, also sends af_latestchannel. Example: stored "a" and current "b"
			// send channel=a and af_latestchannel=b.
			String origChannel = getCachedChannel(context,latestChannel);
			if (origChannel != null) {
				deviceData.put("channel", origChannel);
			}
			// Also true when nothing was stored but a channel exists now, in which case only
			// af_latestchannel is sent.
			if ((origChannel != null) && !origChannel.equals(latestChannel) || (origChannel == null && latestChannel != null)) {
				deviceData.put("af_latestchannel", latestChannel);
			}
			String installStore = getInstallStore(context);
			if(installStore != null) {
				deviceData.put("af_installstore", installStore.toLowerCase());
			}
			String preInstalledName = getPreInstallName(context);
			if(preInstalledName != null) {
				deviceData.put("af_preinstall_name",preInstalledName.toLowerCase());
			}
			String currentStore = getStoreFromManifest(context);
			if(currentStore != null) {
				deviceData.put("af_currentstore", currentStore.toLowerCase());
			}
			// A key passed in by the caller wins; otherwise the key stored by init is used.
			// Without either the method returns before any request is built, so nothing is sent or
			// cached.
			String devKey = devKeyProvidedInCode;
			if (devKey == null || devKey.length() == 0) {
				devKey = getProperty("AppsFlyerKey");
			}
			if (devKey == null || devKey.length() <= 0) {
				ConnectionPolicies.debug("AppsFlyer dev key is missing!!! Please use  AppsFlyerLib.getInstance().setAppsFlyerKey(...) to set it. ");
				sendMonitorBroadcast(context,AppsFlyerLib.SDK_IDENTIFIER, "DEV_KEY_MISSING", null);
				ConnectionPolicies.debug("AppsFlyer will not track this event.");
				return;
			}
			deviceData.put("appsflyerKey", devKey);
			// Keys longer than 8 characters also send their first 8 as dkh; a 12-character key
			// sends characters 0 through 7.
			if(devKey.length() > 8) {
				deviceData.put("dkh", devKey.substring(0, 8));
			}
			String appUserId = getAppUserId();
			if (null != appUserId) {
				deviceData.put("appUserId", appUserId);
			}
			// Emails set through setUserEmails take precedence; only when they are absent is the
			// single legacy email sent, as its SHA-1 hash.
			String userEmails = properties.getString("userEmails");
			if(userEmails != null) {
				deviceData.put("user_emails", userEmails);
			} else {
				String emailsStr = getProperty("userEmail");
				if(emailsStr != null) {
					deviceData.put("sha1_el", HashUtils.toSha1(emailsStr));

				}
			}
			if (eventName != null) {
				deviceData.put("eventName", eventName);
				if (eventValue != null) {
					deviceData.put("eventValue", eventValue);
				}
			}
			if (null != getProperty("appid")) {
				deviceData.put("appid", getProperty("appid"));
			}
			String currencyCode = getProperty("currencyCode");
			if (null != currencyCode) {
				// A code that is not 3 characters long is warned about but still sent.
				if (currencyCode.length() != 3) {
					ConnectionPolicies.warning("WARNING:currency code should be 3 characters!!! '" + currencyCode + "' is not a legal value.");
				}
				deviceData.put("currency", currencyCode);
			}
			String isUpdate = getProperty("IS_UPDATE");
			if (null != isUpdate) {
				deviceData.put("isUpdate", isUpdate);
			}
			{
				boolean isPreInstall = isPreInstalled(context);
				deviceData.put("af_preinstalled", Boolean.toString(isPreInstall));
			}
			// Defaults to collecting when the flag was never set.
			if(properties.getBoolean("collectFacebookAttrId",true)) {
				String attributionId = getFacebookAttributionId(context.getContentResolver());
				if(attributionId != null) {
					deviceData.put("fb", attributionId);
				}
			}
			//collect IMEI and android_id
			collectDeviceIds(context, deviceData);
			try {
				String uid = DeviceIdUtil.getUid(context);
				if(null != uid) {
					deviceData.put("uid", uid);
				}
			} catch (Exception e) {
				ConnectionPolicies.debug(ERROR_PREFIX + "ERROR:could not get uid " + e.getMessage());
			}
			try {
				deviceData.put("lang", Locale.getDefault().getDisplayLanguage());
			} catch (Exception e) {

			}
			try  {
				deviceData.put("lang_code", Locale.getDefault().getLanguage());
			} catch (Exception e) {

			}
			try {
				deviceData.put("country", Locale.getDefault().getCountry());
			} catch (Exception e) {

			}
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				deviceData.put("operator", telephonyManager.getSimOperatorName());
				deviceData.put("carrier",telephonyManager.getNetworkOperatorName());
			} catch (Exception e) {

			}
			try {
				deviceData.put("network", getNetworkType(context));
			} catch (Throwable t) {
				ConnectionPolicies.debug("checking network error " + t.getMessage());
			}
			// Defaults to true, so a fingerprint is sent unless setCollectFingerPrint(false) was
			// called.
			if(properties.getBoolean("collectFingerPrint", true)) {
				String fingerPrint = getDeviceFingerPrint();
				if(fingerPrint != null) {
					deviceData.put("deviceFingerPrintId", fingerPrint);
				}
			}
			// This runs on the scheduled executor's thread, which matters because the advertising
			// ID client call blocks and is not allowed on the main thread.
			collectAdvertisingId(context, deviceData);

			addPlatformExtension(context, deviceData);
			String pattern = DATE_FORMAT_PATTERN;
			// Locale.US keeps the digits and zone offset independent of the device language.
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
			try {
				long clickTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
				deviceData.put("installDate", dateFormat.format(new Date(clickTime)));
			} catch (Exception e) {

			}
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				int versionCode = 0;
				SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
				// A missing stored version code counts as 0, so the first run with any positive
				// version code resets the retry counter.
				if (sharedPreferences.contains(VERSION_CODE_KEY)) {
					versionCode = sharedPreferences.getInt(VERSION_CODE_KEY, 0);
				}
				// A newer installed version resets the conversion retry counter, for example
				// stored 7 and installed 8, so fetching can start again after the 4xx retry limit
				// was reached.
				if (packageInfo.versionCode > versionCode) {
					putIntPref(context, CONVERSION_RETRIES_KEY, 0);
					putIntPref(context, VERSION_CODE_KEY, packageInfo.versionCode);
				}
				deviceData.put("app_version_code", Integer.toString(packageInfo.versionCode));
				deviceData.put("app_version_name", packageInfo.versionName);
				long lastUpdateTime = 0;
				long clickTime = 0;
				clickTime = packageInfo.firstInstallTime;
				lastUpdateTime = packageInfo.lastUpdateTime;
				deviceData.put("date1", dateFormat.format(new Date(clickTime)));
				deviceData.put("date2", dateFormat.format(new Date(lastUpdateTime)));

				String firstLaunchDate = getFirstLaunchDate(dateFormat, context);
				deviceData.put("firstLaunchDate", firstLaunchDate);
			} catch (PackageManager.NameNotFoundException e) {

			} catch (NoSuchFieldError e) {

			}
			// Every caller in this class passes a non-null referrer, with trackEvent substituting
			// "" when none is stored.
			if (referrer.length() > 0) {
				deviceData.put(REFERRER_KEY, referrer);
			}

			// Conversion data cached by the attribution fetch travels along as installAttribution.
			String attributionId = context.getSharedPreferences(PREFS_NAME, 0).getString(ATTRIBUTION_ID_KEY, null);
			if(attributionId != null && attributionId.length() > 0) {
				deviceData.put("installAttribution", attributionId);
			}
			String instanceId  = properties.getString("GCM_INSTANCE_ID");
			if(instanceId != null) {
				deviceData.put("af_google_instance_id", instanceId);
			}
			// Deep links are only checked on launches, and only when the context is an Activity
			// opened with ACTION_VIEW and a data URI.
			if(firstEvent) {
				//Deeplink 
				if(context instanceof Activity) {
					Activity activity = (Activity)context;
					Intent intent = activity.getIntent();
					if(Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
						Uri uri = intent.getData();
						deviceData.put("af_deeplink", uri.toString());
						Map<String,String> uriParams;
						// A URI carrying an af_deeplink query parameter has its whole query parsed
						// into attribution fields plus path and scheme; any other URI is reported
						// as a single link entry. The result is stored as JSON and passed to the
						// listener's onAppOpenAttribution.
						if(uri.getQueryParameter("af_deeplink") != null) {
							uriParams = parseDeeplinkParams(context, uri.getQuery().toString());
							if(uri.getPath() != null) {
								uriParams.put("path", uri.getPath());
							}
							if(uri.getScheme() != null) {
								uriParams.put("scheme", uri.getScheme());
							}
						} else {
							uriParams = new HashMap<String,String>();
							uriParams.put("link", uri.toString());
						}
						putStringPref(context,DEEPLINK_ATTRIBUTION_KEY,new JSONObject(uriParams).toString());
						if(conversionDataListener != null) {
							conversionDataListener.onAppOpenAttribution(uriParams);
						} 
					}
				}
			}
			System.out.println("AppsFlyerLib.sendTrackingWithEvent");
			(new TrackingRequest(urlStr, deviceData,context.getApplicationContext(),firstEvent)).run();

		} catch (Throwable e) {
			ConnectionPolicies.error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * On success the advertising id and the inverted limit-ad-tracking flag are sent and saved in
	 * properties; when the lookup throws, the values saved by an earlier success are sent instead,
	 * if any.
	 */
	private void collectAdvertisingId(Context context,Map<String,String> data) {
		try {
			AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

			String gaidStr = advertisingIdInfo.getId();
			data.put("advertiserId",gaidStr);

			// advertiserIdEnabled is the negation of isLimitAdTrackingEnabled, so a user who
			// limits ad tracking sends "false".
			String isOptOut = Boolean.toString(!advertisingIdInfo.isLimitAdTrackingEnabled());
			data.put("advertiserIdEnabled",isOptOut);
			AppsFlyerProperties.getInstance().setString("advertiserId", gaidStr);
			AppsFlyerProperties.getInstance().setString("advertiserIdEnabled", isOptOut);
		} catch (Exception e) {
			String afId = AppsFlyerProperties.getInstance().getString("advertiserId");
			if(null != afId) {
				data.put("advertiserId",afId);
			}
			String afIdFlag = AppsFlyerProperties.getInstance().getString("advertiserIdEnabled");
			if(null != afIdFlag) {
				data.put("advertiserIdEnabled",afIdFlag);
			}
			if(e.getLocalizedMessage() != null) {
				ConnectionPolicies.debug(e.getLocalizedMessage());
			} else {
				ConnectionPolicies.debug(e.toString());
			}
			sendDebugLog("Could not fetch advertiser id: ",e.getLocalizedMessage(), context);
		} 
	}

	private void collectDeviceIds(Context context, Map<String, String> deviceData) {
		if(AppsFlyerProperties.getInstance().getBoolean("deviceTrackingDisabled",false)) {
			deviceData.put("deviceTrackingDisabled","true");
		} else {
			SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, 0);
			boolean collectIMEI = AppsFlyerProperties.getInstance().getBoolean(
					"collectIMEI", true);
			String imeiCached = preferences.getString(IMEI_CACHED_KEY, null);
			// IMEI is only read when Play services is unavailable; getDeviceId is called through
			// reflection, and any exception, such as a missing phone-state permission, is logged
			// and skipped.
			if (collectIMEI && !isGooglePlayServicesAvailable2(context)) {
				try {
					TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					Method getIMEI = telephonyManager.getClass().getMethod(
							"getDeviceId");
					String deviceId = (String) getIMEI.invoke(telephonyManager);
					if (deviceId != null) {
						// The first IMEI seen is persisted and never overwritten here; a live
						// reading is sent when available, otherwise the cached one.
						if (imeiCached == null) {
							putStringPref(context,IMEI_CACHED_KEY, deviceId);
						}
						imeiCached = deviceId;
					}
					if (imeiCached != null) {
						deviceData.put("imei", imeiCached);
					}
				} catch (Exception e) {
					ConnectionPolicies.debug(WARNING_PREFIX + "READ_PHONE_STATE is missing");
				}
			}
			String androidIdCached = preferences.getString(
					ANDROID_ID_CACHED_KEY, null);
			boolean collectAndroidId = AppsFlyerProperties.getInstance()
					.getBoolean("collectAndroidId", true);
			// Android ID follows the same Play services rule, but every non-null reading
			// overwrites the cached value.
			if (collectAndroidId && !isGooglePlayServicesAvailable2(context)) {
				try {
					String androidId = Settings.Secure.getString(
							context.getContentResolver(), "android_id");
					if (androidId != null) {
						putStringPref(context,ANDROID_ID_CACHED_KEY,
								androidId);
						androidIdCached = androidId;
					}
					if (androidIdCached != null) {
						deviceData.put("android_id", androidIdCached);
					}
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * Lets the host app supply the IMEI value that collectDeviceIds falls back to when it cannot
	 * read one.
	 */
	public void setImeiCached(Context context,String cachedImei) {
		putStringPref(context,IMEI_CACHED_KEY,cachedImei);
	}

	/**
	 * Turns a JSON object into a flat string map, converting each value to text through getString
	 * and skipping IGNORED_ATTRIBUTION_KEYS. Invalid JSON is logged and null is returned, so
	 * callers must handle a null map.
	 */
	private Map<String, String> parseJsonToMap(String jsonString) {
		Map<String, String> attributionData = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			Iterator<?> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				if(!IGNORED_ATTRIBUTION_KEYS.contains(key)) {
					attributionData.put(key, jsonObject.getString(key));
				}
			}
		} catch (JSONException e) {
			ConnectionPolicies.warning(e.getMessage());
			return null;
		}
		return attributionData;
	}

	/**
	 * Sends the GCM token, instance id and current launch count, read without incrementing, to the
	 * register URL through StatsRequestTask.
	 */
	private void sendRegisterRequest(Context context) {
		Map<String, String> deviceData = new HashMap<String, String>();
		String pack = context.getPackageName();
		String urlStr = REGISTER_URL_PREFIX + pack;
		deviceData.put("devkey", getProperty("AppsFlyerKey"));
		deviceData.put("uid", getAppsFlyerUid(context));
		deviceData.put("af_gcm_token", AppsFlyerProperties.getInstance().getString("GCM_TOKEN"));
		deviceData.put("advertiserId",AppsFlyerProperties.getInstance().getString("advertiserId"));
		deviceData.put("af_google_instance_id",AppsFlyerProperties.getInstance().getString("GCM_INSTANCE_ID"));
		deviceData.put("launch_counter",Integer.toString(getOrIncrementCounter(context, APPS_FLYER_COUNT_KEY,false)));
		deviceData.put("sdk",Integer.toString(Build.VERSION.SDK_INT));
		if(AppsFlyerProperties.getInstance().getBoolean("collectFingerPrint", true)) {
			String fingerPrint = getDeviceFingerPrint();
			if(fingerPrint != null) {
				deviceData.put("deviceFingerPrintId", fingerPrint);
			}
		}
		StatsRequestTask t = new StatsRequestTask(context);
		t.params = deviceData;
		t.execute(urlStr);
	}

	/**
	 * Posts the JSON body and then decides what follows. A 200 reply removes the cached copy of a
	 * resent request, or, for a fresh request, marks a send as successful and schedules resending
	 * of cached requests. The method then expires old conversion data and either starts a
	 * conversion fetch or delivers cached conversion data to the listener. The connection is
	 * always disconnected.
	 */
	private void postRequest(URL url, String postData, String devKey, WeakReference<Context> contextRef, String cachedRequestDate, boolean analyzeResponse)
			throws IOException {
		Context context = contextRef.get();
		HttpURLConnection conn = null;
		OutputStreamWriter wr = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			// The length comes from the default charset encoding and the writer below uses the
			// default charset too, so the two agree.
			conn.setRequestProperty("Content-Length", "" + postData.getBytes().length);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setConnectTimeout(10000);
			conn.setDoOutput(true);
			try {
				wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write(postData);
			} finally {
				if (wr != null) {
					wr.close();
				}
			}
			int response = conn.getResponseCode();
			ConnectionPolicies.debug("response code: " + response);
			sendMonitorBroadcast(context,AppsFlyerLib.SDK_IDENTIFIER, "SERVER_RESPONSE_CODE", Integer.toString(response));
			sendDebugLog(LOG_RESPONSE_STATUS,Integer.toString(response),context);
			if (response == 200) {
				// cachedRequestDate is non-null only when CachedRequestResender resends a request;
				// it is the cache key of that entry.
				if(cachedRequestDate != null) {
					Cache.CacheManager.getInstance().removeCachedRequest(cachedRequestDate, context);
				}
				// Only fresh requests set the sent flag and trigger resends, so a resend cannot
				// schedule another resend from here.
				if (null != contextRef.get() && cachedRequestDate == null) {
					putStringPref(context, SENT_SUCCESSFULLY_KEY, "true");
					scheduleResend(context);
				}
			}
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
			int retries = prefs.getInt(CONVERSION_RETRIES_KEY, 0);
			long lastCacheTime = prefs.getLong(CONVERSION_CACHE_EXPIRATION_KEY, 0l);
			// A stored time of 0 means no expiration clock is running, so the check is skipped.
			if (lastCacheTime != 0 && System.currentTimeMillis() - lastCacheTime > CACHE_EXPIRATION_MS) {
				putStringPref(context, ATTRIBUTION_ID_KEY, null);
				putLongPref(context, CONVERSION_CACHE_EXPIRATION_KEY, 0l);
			}
			// A fetch needs all of these: no cached conversion data, a dev key, a launch sent with
			// a listener registered (analyzeResponse), and a retry count within MAX_RETRIES.
			if (prefs.getString(ATTRIBUTION_ID_KEY, null) == null && devKey != null && analyzeResponse && conversionDataListener != null && retries <= MAX_RETRIES) {
				ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
				// The fetch runs on its own executor after 10 ms; the fetcher shuts it down when
				// finished.
				executor.schedule(new InstallDataFetcher(context.getApplicationContext(), devKey, executor), 10, TimeUnit.MILLISECONDS);
			} else if (devKey == null) {
				ConnectionPolicies.warning("AppsFlyer dev key is missing.");
			}	else if (analyzeResponse) {
				// When conversion data is already cached, a launch after the first delivers it to
				// the listener from preferences without a network call; with a launch count of 1
				// nothing is delivered here.
				if (conversionDataListener != null && prefs.getString(ATTRIBUTION_ID_KEY, null) != null) {
					int numOfLaunches = getOrIncrementCounter(context, APPS_FLYER_COUNT_KEY, false);
					if (numOfLaunches > 1) {
						try {
							Map<String, String> attributionData = getAttributionData(context);
							if (null != attributionData) {
								conversionDataListener.onConversionDataLoaded(attributionData);
							}
						} catch (AttributionIDNotReady e) {


						}
					}
				}
			}
			

		} finally {
			if (null != conn) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Sends session length and launch details to the stats URL through StatsRequestTask;
	 * time_in_app is whole seconds since class load, so 125400 ms gives 125.
	 */
	private void sendBackgroundStats(Context context) {
		ConnectionPolicies.debug("app went to background");
		AppsFlyerProperties.getInstance().loadSavedData(context);
		long timeInApp = System.currentTimeMillis() - launchTimeMillis;
		Map<String, String> deviceData = new HashMap<String, String>();
		String appKey = getProperty("AppsFlyerKey");
		deviceData.put("app_id", context.getPackageName());
		deviceData.put("devkey", appKey);
		deviceData.put("uid", getAppsFlyerUid(context));
		deviceData.put("time_in_app", String.valueOf(timeInApp / 1000));
		deviceData.put("statType", "user_closed_app");
		deviceData.put("platform", "Android");
		deviceData.put("launch_counter",Integer.toString(getOrIncrementCounter(context, APPS_FLYER_COUNT_KEY,false)));
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
		// Carries the duration in seconds of the last successful conversion data fetch, or 0 if
		// none was recorded.
		deviceData.put("gcd_conversion_data_timing",Long.toString(sharedPreferences.getLong(CONVERSION_DATA_TIMING_KEY,0)));

		if(AppsFlyerProperties.getInstance().getBoolean("collectFingerPrint", true)) {
			String fingerPrint = getDeviceFingerPrint();
			if(fingerPrint != null) {
				deviceData.put("deviceFingerPrintId", fingerPrint);
			}
		}
		StatsRequestTask t = new StatsRequestTask(context);
		t.params = deviceData;
		t.execute(STATS_URL);
	}

	/**
	 * Schedules one resend run one second later, unless a run is in progress, the last run began
	 * less than 15000 ms ago, or a run is already scheduled.
	 */
	private void scheduleResend(Context context) {
		if(resendInProgress) return;
		if (System.currentTimeMillis() - lastResendTime < 15000) {
			return;
		}
        if (resendExecutor != null) {
            return;
        }
        resendExecutor = Executors.newSingleThreadScheduledExecutor();
		resendExecutor.schedule(new CachedRequestResender(context), 1, TimeUnit.SECONDS);
	}

	/**
	 * The project id must be stored before initGcmToken, which reads it from properties.
	 */
	public void setGcmProjectId(final Context context, String gcmProjectId) {
		AppsFlyerProperties.getInstance().setString("GCM_PROJECT_ID",gcmProjectId);
		initGcmToken(context);
	}

    /**
     * Keys and file name shared with other classes in the package, so changing them affects data
     * already stored on devices.
     */
    protected static final String PREFS_NAME = "appsflyer-data";
    protected static final String REFERRER_KEY = "referrer";
    static final String TIME_SINCE_PREV_LAUNCH_KEY = "AppsFlyerTimePassedSincePrevLaunch";
    static final String FIRST_INSTALL_KEY = "appsFlyerFirstInstall";
    static final String APPS_FLYER_COUNT_KEY = "appsFlyerCount";
    static final String SENT_SUCCESSFULLY_KEY = "sentSuccessfully";
    static final String IN_APP_EVENT_COUNT_KEY = "appsFlyerInAppEventCount";
    static final String ATTRIBUTION_ID_KEY = "attributionId";

	public void setIsUpdate(boolean isUpdate) {
		AppsFlyerProperties.getInstance().setBoolean("IS_UPDATE", isUpdate);
	}
	
	public String getAppId() {
		return getProperty("appid");
	}
	protected void setStringParam(String paramName, String paramValue) {
		AppsFlyerProperties.getInstance().setString(paramName, paramValue);
	}

	public String getAppUserId() {
		return getProperty("AppUserId");
	}

	/**
	 * sendRequest reads this flag to decide whether to retry a failed HTTPS post over plain HTTP.
	 */
	public void setUseHttpFallback(boolean isHttpFallback) {
		setStringParam("useHttpFallback", Boolean.toString(isHttpFallback));
	}
	
	/**
	 * @return The AppsFlyer device uid.
	 */
	public String getAppsFlyerUid(Context context) {
		return DeviceIdUtil.getUid(context);
	}

	/**
	 * @deprecated
	 * Set user's email:
	 * The email is sent hashed as the sha1_el param.
	 * @param email String - plain text email address
	 */
	@Deprecated
	public void setUserEmail(String email) {
		setStringParam("userEmail", email);
	}
	/**
	 * These collection flags are stored as the strings "true" or "false" in properties;
	 * sendTrackingWithEvent and collectDeviceIds read the Android ID, fingerprint and IMEI ones.
	 */
	public void setCollectAndroidId(boolean isCollect) {
		setStringParam("collectAndroidId",Boolean.toString(isCollect));
	}
	public void setCollectFingerPrint(boolean isCollect) {
        setStringParam("collectFingerPrint",Boolean.toString(isCollect));
    }
	public void setCollectIMEI(boolean isCollect) {
		setStringParam("collectIMEI",Boolean.toString(isCollect));

	}
	public void setCollectMAC(boolean isCollect) {
		setStringParam("collectMAC",Boolean.toString(isCollect));

	}


	/**
	 * Reads the Facebook attribution id from the Facebook attribution content provider.
	 */

	public String getFacebookAttributionId(final ContentResolver contentResolver) {
		// Reads the first row's attribution id column; returns null when the provider is missing
		// or has no rows, logs exceptions raised while reading, and closes the cursor in every
		// case.
		String[] projection = {AID_COLUMN};
		Cursor attributionCursor = contentResolver.query(FACEBOOK_ATTRIBUTION_URI, projection, null,null,null);
		try {
			if (attributionCursor != null && attributionCursor.moveToFirst()) {
				int columnIndex = attributionCursor.getColumnIndex(AID_COLUMN);
				String attributionId = attributionCursor.getString(columnIndex);
				return attributionId;
			}
		} catch(Exception e) {
			ConnectionPolicies.warning("Could not collect cursor attribution" + e);
		} finally {
			try {
				if (attributionCursor != null) {
					attributionCursor.close();
				}
			} catch (Exception e){}
		}
		return null;
	}

	/**
	 * Joins all emails, each followed by a comma, into one string and stores a single hash of it,
	 * so ("a", "b") hashes "a,b,". MD5 and NONE are handled explicitly; any other crypt type falls
	 * to SHA-1. The crypt type is also saved as an int property.
	 */
	public void setUserEmails(AppsFlyerProperties.EmailsCryptType emailsCryptType, String ...userEmails) {
		AppsFlyerProperties.getInstance().setInt("userEmailsCryptType", emailsCryptType.getValue());
		Map<String,String> keyvalues = new HashMap<String,String>();
		StringBuilder sb = new StringBuilder();

		for(String email : userEmails) {
			sb.append(email);
			sb.append(",");
		}
		switch(emailsCryptType) {
			case MD5:
				keyvalues.put("md5_el_arr",HashUtils.toMd5(sb.toString()));
				break;
			case NONE:
				keyvalues.put("plain_el_arr",sb.toString());
				break;
			default:
				keyvalues.put("sha1_el_arr",HashUtils.toSha1(sb.toString()));

		}

		JSONObject json = new JSONObject(keyvalues);
		AppsFlyerProperties.getInstance().setUserEmails(json.toString());
	}

	/**
	 * Sets the user's emails without hashing.
	 * @param userEmails String - plain text email addresses
	 */
	public void setUserEmailsPlain(String ...userEmails) {
		// Plain emails are stored unhashed under plain_el_arr.
		setUserEmails(AppsFlyerProperties.EmailsCryptType.NONE, userEmails);
	}

	/**
	 * Registers the activity lifecycle callbacks and stores the dev key.
	 * @param context
	 * @param key
	 */
	public void init(Activity context, String key) {
		// The token fetch and callback registration run before the key is stored; events only need
		// the key by the time sendTrackingWithEvent reads it on the executor thread.
		initGcmToken(context);
		registerActivityCallbacks(context);
		setStringParam("AppsFlyerKey", key);

		LogUtil.setDevKey(key);

	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		// A null map becomes an empty one, so the event value is sent as "{}" rather than null.
		Map<String, Object> eventMap = eventValues;
		if(eventMap == null) {
			eventMap = new HashMap<String,Object>();
		}
		JSONObject json = new JSONObject(eventMap);
		String referrer = AppsFlyerProperties.getInstance().getReferrer(context);
		// The stored referrer is passed on, or "" when none exists, because sendTrackingWithEvent
		// reads its length.
		scheduleTracking(context, null, eventName,json.toString(),referrer == null ? "" : referrer,true);
	}

	/**
	 * A stored referrer containing af_tranid is parsed as link parameters and takes precedence
	 * over fetched conversion data. Otherwise the cached conversion JSON is parsed, which can
	 * yield null on invalid JSON; with neither available AttributionIDNotReady is thrown.
	 */
	public Map<String,String> getAttributionData(Context context) throws AttributionIDNotReady {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
		String referrer = AppsFlyerProperties.getInstance().getReferrer(context);
		if(referrer != null && referrer.length() > 0 && referrer.contains("af_tranid")) {
			return parseDeeplinkParams(context,referrer);
		}
		String attributionIdStr = sharedPreferences.getString(ATTRIBUTION_ID_KEY, null);
		if (null != attributionIdStr && attributionIdStr.length() > 0) {
			return parseJsonToMap(attributionIdStr);
		} else {
			throw new AttributionIDNotReady();
		}
		
	}
	
	public void trackLocation(Context context, double latitude, double longitude) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// Coordinates are sent as decimal strings under af_long and af_lat inside a normal named
		// event.
		eventValue.put("af_long", Double.toString(longitude));
		eventValue.put("af_lat", Double.toString(latitude));
		trackEvent(context, "af_location_coordinates", eventValue);
	}
	
	@Deprecated
	public void setConversionListenerDeprecated(Context context, final DeprecatedConversionListener deprecatedCallback) {
		// Adapts the older callback type: only conversion success and failure are forwarded, and
		// app-open attribution and attribution failures are dropped.
		setConversionListener(context, new ConversionDataListener() {
			@Override
			public void onConversionDataLoaded(Map<String, String> conversionData) {
				deprecatedCallback.onInstallConversionDataLoaded(conversionData);
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData) {}

			@Override
			public void onAttributionFailure(String s) {}

			@Override
			public void onConversionDataFailure(String s) {
				deprecatedCallback.onInstallConversionFailure(s);
			}
		});
	}

	/** In-App Purchase validation.
	 * @param purchaseData
	 * @param price Full product price.
	 */
	public void validateAndTrackInAppPurchase(Context context, String base64EncodedPublicKey, String signature, String purchaseData, String price, String currency, HashMap<String, String> extraProps) {
		ConnectionPolicies.debug("Validate in app called with parameters: " + purchaseData + " " + price + " " + currency);
		// All five purchase values must be non-null; otherwise the validator listener, if set,
		// gets a failure and nothing is sent.
		if (base64EncodedPublicKey != null && price != null && signature != null && currency != null && purchaseData != null) {
			ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
			// Validation runs on a new executor after 10 ms, using the dev key stored by init.
			executor.schedule(new PurchaseValidateTask(context.getApplicationContext(), getProperty("AppsFlyerKey"), base64EncodedPublicKey, signature, purchaseData, price, currency, extraProps,executor),10,TimeUnit.MILLISECONDS);
		} else if (validatorListener != null) {
			validatorListener.onValidationFailure("Please provide purchase parameters");
		}
	}

	/**
	 * Reports the validation outcome to the validator listener and then tracks an af_purchase
	 * event with the purchase details; nothing happens when no validator listener is registered.
	 */
	private class PurchaseValidateTask extends SignatureValidateTask {

		public PurchaseValidateTask(Context context, String devKey, String base64EncodedPublicKey, String signature, String purchaseData, String price, String currency, HashMap<String, String> extraProps,ScheduledExecutorService executor) {
			super(context, devKey, base64EncodedPublicKey, signature, purchaseData, price, currency, extraProps,executor);
		}

		@Override
		public String getUrl() {
			return VALIDATE_SIGNATURE_URL;
		}

		@Override
		protected void onValidationResult(boolean success, String purchaseData, String price, String currency, HashMap<String, String> extraProps,String error) {
			if (validatorListener != null) {
				ConnectionPolicies.debug("Validate callback parameters: " + purchaseData + " " + price + " " + currency + " " +extraProps.toString());
				// A non-null error always means failure; otherwise the server's result flag picks
				// success or failure.
				if(error == null) {
					if (success) {
						ConnectionPolicies.debug("Validate in app purchase success");
						validatorListener.onValidationSuccess();

					} else {
						ConnectionPolicies.debug("Validate in app purchase failed");
						validatorListener.onValidationFailure("Failed validating");

					}
				} else {
					validatorListener.onValidationFailure(error);
					ConnectionPolicies.debug("Validate in app purchase failed: error : " + error);
				}

				// productId is taken from the purchase JSON to fill af_content_id.
				Map<String,String> purchaseDataMap = parseJsonToMap(purchaseData);
				Map<String,Object> eventValue = new HashMap<String,Object>();
				eventValue.put("af_content_id", purchaseDataMap.get("productId"));
				eventValue.put("af_validated", success);
				eventValue.put("af_param_2", purchaseData);
				eventValue.put("af_revenue", price);
				eventValue.put("af_currency", currency);
				eventValue.put("af_param_1",extraProps);
				trackEvent(contextRef.get(),"af_purchase",eventValue);
			}
		}

	}

	/**
	 * Posts the package name, dev key, public key, purchase data and signature as JSON to the URL
	 * from getUrl, then reads the whole response body as JSON. A 200 reply passes the body's
	 * boolean "result" to onValidationResult; another code passes the raw body as the error; any
	 * Throwable passes its message as the error when a validator listener is set. Without a dev
	 * key the task does nothing.
	 */
	private abstract class SignatureValidateTask implements Runnable {
		protected WeakReference<Context> contextRef = null;
		private String devKey = null;
		private String base64EncodedPublicKey = null;
		private String purchaseData = null;
		private String price = null;
		private String currency = null;
		private String signature = null;
		private ScheduledExecutorService executor = null;
		private HashMap<String,String> extraProps;

		public SignatureValidateTask(Context context, String devKey, String base64EncodedPublicKey, String signature, String purchaseData, String price, String currency, HashMap<String, String> extraProps, ScheduledExecutorService executor) {
			contextRef = new WeakReference<Context>(context);
			this.devKey = devKey;
			this.base64EncodedPublicKey = base64EncodedPublicKey;
			this.purchaseData = purchaseData;
			this.price = price;
			this.currency = currency;
			this.extraProps = extraProps;
			this.signature = signature;
			this.executor = executor;
		}

		public abstract String getUrl();

		protected abstract void onValidationResult(boolean success, String purchaseData, String price, String currency, HashMap<String,String> extraParams, String error);

		@Override
		public void run() {
			if (devKey != null && devKey.length() != 0) {
				Context context = contextRef.get();
				if (context == null) {
					return;
				}
				HttpURLConnection conn = null;
				try {
					Map<String, String> postDataMap = new HashMap<String, String>();
					postDataMap.put("app_id", context.getPackageName());
					postDataMap.put("dev_key", devKey);
					postDataMap.put("public-key", base64EncodedPublicKey);
					postDataMap.put("sig-data", purchaseData);
					postDataMap.put("signature", signature);
					JSONObject jsonObject = new JSONObject(postDataMap);
					String postData = jsonObject.toString();
					URL url = new URL(getUrl());
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Length", "" + postData.getBytes().length);
					conn.setRequestProperty("Connection", "close");
					conn.setRequestProperty("Content-Type", "application/json");
					conn.setConnectTimeout(10000);
					conn.setDoOutput(true);
					OutputStreamWriter wr = null;
					try {
						wr = new OutputStreamWriter(conn.getOutputStream());
						wr.write(postData);
					} finally {
						if (wr != null) {
							wr.close();
						}
					}
					int response = conn.getResponseCode();
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					String responseStr = sb.toString();
					JSONObject responseJson = new JSONObject(responseStr);
					if (response == 200) {
						ConnectionPolicies.debug("Validate response 200 ok: " + responseJson.toString());
						boolean success = responseJson.getBoolean("result");

						onValidationResult(success, purchaseData, price, currency, extraProps,null);
					} else {
						ConnectionPolicies.debug("Failed Validate request");
						onValidationResult(false, purchaseData, price, currency, extraProps,responseStr);
					}


				} catch (Throwable t) {
					if (validatorListener != null) {
						ConnectionPolicies.debug("Failed Validate request + ex = " + t.getMessage());
						onValidationResult(false, purchaseData, price, currency, extraProps,t.getMessage());
					}
					ConnectionPolicies.error(t.getMessage(), t);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Shuts down the executor created in validateAndTrackInAppPurchase, because each
				// validation gets its own.
				executor.shutdown();
			}
		}
	}

    public String getProperty(String propName) {
        return AppsFlyerProperties.getInstance().getString(propName);
    }

    public String getDeviceFingerPrint() {
        // Builds "35" followed by the last digit of the length of each of seven build fields. For
        // example, lengths 12, 6, 11, 7, 7, 9 and 8 give "352617798". The same device therefore
        // always yields the same string.
        String fingerPrintInfo = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        try {
            // Build.SERIAL is read by reflection; its hash becomes the low half of the UUID and
            // the fingerprint string's hash the high half.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(fingerPrintInfo.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // ignore
        }
        // When the serial cannot be read, a fixed value takes the serial hash's place, so the id
        // then depends only on the build fields.
        return new UUID(fingerPrintInfo.hashCode(), -905839116).toString();
    }

    @Deprecated
    public void initDeprecated(Activity activity, String key) {
        init(activity, key);
    }

    public boolean isPreInstalled(Context context) {
        try {
            // a system app counts as pre-installed
            if ((context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            ConnectionPolicies.error("Could not check if app is pre installed", e);
        }
        return false;
    }

    /**
     * Joins entries as key=value with '&', URL-encoding values as UTF-8 but leaving keys as they
     * are; a null value becomes empty. Example: {a: "x y", b: null} gives "a=x+y&b=", in the map's
     * iteration order.
     */
    public String buildQueryString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            String encodedValue = value == null ? "" : URLEncoder.encode(value, "UTF-8");
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key);
            sb.append('=');
            sb.append(encodedValue);
        }
        return sb.toString();
    }

	/**
	 * Adds the stored referrer, counters, first-call flag and a signature to the parameters and
	 * posts them. An IOException caches the JSON body so CachedRequestResender can send it later;
	 * any other Throwable is logged and the request is lost.
	 */
	private class TrackingRequest implements Runnable {
		Map<String, String> trackingParams;
		private WeakReference<Context> contextRef = null;
		String url;
		boolean firstEvent;
		private TrackingRequest(String urlStr, Map<String, String> trackingParams, Context context, boolean firstEvent) {
			this.url = urlStr;
			this.trackingParams = trackingParams;
			contextRef = new WeakReference<Context>(context);
			this.firstEvent = firstEvent;
		}

		public void run() {
			String json = null;
			try {
				Context context = contextRef.get();
				boolean sentSuccessfully = false;
				if(context != null) {

					//Add the stored referrer if none was set
					String referrer = AppsFlyerProperties.getInstance().getReferrer(context);
					// A referrer received after the map was built still goes out, but an explicit
					// referrer already in the map is kept.
					if(referrer != null && referrer.length() > 0) {
						if(trackingParams.get(REFERRER_KEY) == null) {
							trackingParams.put(REFERRER_KEY,referrer);
						}
					}

					SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
					String savedSentStr = prefs.getString(SENT_SUCCESSFULLY_KEY, "");
					sentSuccessfully = "true".equals(savedSentStr);
					String eventName =  trackingParams.get("eventName");
					// Launches raise counter and named events raise iaecounter; each request sends
					// both. Example: after three launches and two events, a new event sends
					// counter=3 and iaecounter=3.
					trackingParams.put("counter",Integer.toString(getOrIncrementCounter(context, APPS_FLYER_COUNT_KEY,eventName == null)));

					trackingParams.put("iaecounter",Integer.toString(getOrIncrementCounter(context, IN_APP_EVENT_COUNT_KEY, eventName != null)));
					trackingParams.put("timepassedsincelastlaunch",Long.toString(getTimePassedSinceLastLaunch(context,true)));
				}
				// isFirstCall stays true until some fresh request has received a 200 reply, and is
				// also true when the context has been collected.
				trackingParams.put("isFirstCall", Boolean.toString(!sentSuccessfully));
				String devkey = trackingParams.get("appsflyerKey");
				// Without a dev key the request returns before signing and is not cached.
				if (devkey == null || devkey.length() == 0) {
					ConnectionPolicies.info("Not sending data yet, waiting for dev key");
					return;
				}
				//Sign the parameters
				HashUtils hashUtils = new HashUtils();
				// The signature is computed before af_v is added, so it covers every other field;
				// parameters must not be added after this point.
				String sig = hashUtils.getSignature(trackingParams);
				trackingParams.put("af_v",sig);
				json = new JSONObject(trackingParams).toString();
				// The response is analysed for conversion data only for launches made while a
				// conversion listener is registered.
				sendRequest(url, json, devkey,contextRef, null, firstEvent && conversionDataListener != null);
			} catch (IOException e) {
				// Only a request whose JSON was built is cached, and a URL already carrying the
				// resend suffix is not cached again.
				if (json != null && contextRef != null && !url.contains(CACHED_REQUEST_SUFFIX)) {
					ConnectionPolicies.error(e.getMessage(), e);
					Cache.CacheManager.getInstance().addCachedRequest(new Cache.CachedRequest(url, json, SDK_VERSION), contextRef.get());
				}
			} catch (Throwable t) {
				ConnectionPolicies.error(t.getMessage(), t);
			}


		}
	}

	/**
	 * Delivers fetched conversion data to the listener and resets the retry counter; on an error
	 * it notifies the listener, and a 4xx reply also raises the retry counter that postRequest
	 * checks. Example: six 4xx replies in a row bring the counter to 6, so no fetch starts until a
	 * newer version code resets it.
	 */
	private class InstallDataFetcher extends AttributionIdFetcher {

		public InstallDataFetcher(Context context, String devKey, ScheduledExecutorService executor) {
			super(context, devKey, executor);
		}

		@Override
		protected void onSuccess(Map<String,String> installData) {
			conversionDataListener.onConversionDataLoaded(installData);
			SharedPreferences prefs = contextRef.get().getSharedPreferences(PREFS_NAME,0);
			putIntPref(contextRef.get(),CONVERSION_RETRIES_KEY, 0); //reset retries
		}

		@Override
		protected void onError(String message, int code) {
			conversionDataListener.onConversionDataFailure(message);
			if (code >= 400 && code < 500) {
				SharedPreferences prefs = contextRef.get().getSharedPreferences(PREFS_NAME,0);
				int retries = prefs.getInt(CONVERSION_RETRIES_KEY, 0);
				putIntPref(contextRef.get(),CONVERSION_RETRIES_KEY, retries + 1);
			}
		}

		@Override
		public String getUrl() {
			return INSTALL_DATA_URL;
		}

	}

	/**
	 * Fetches conversion data with a GET request, caches the parsed JSON in preferences and hands
	 * it to onSuccess; HTTP errors and exceptions go to onError when a conversion listener is set.
	 * Every path that runs a request shuts down the executor it was scheduled on.
	 */
	private abstract class AttributionIdFetcher implements Runnable {
		protected WeakReference<Context> contextRef = null;
		private String devKey = null;
		/**
		 * The counter belongs to this instance; it is raised for the duration of run and checked
		 * before onSuccess is called.
		 */
		private AtomicInteger activeRequests = new AtomicInteger(0);
		private ScheduledExecutorService executor;

		public AttributionIdFetcher(Context context, String devKey, ScheduledExecutorService executor) {
			contextRef = new WeakReference<Context>(context);
			this.devKey = devKey;
			this.executor = executor;
		}

		public abstract String getUrl();

		protected abstract void onSuccess(Map<String,String> info);

		protected abstract void onError(String msg, int code);

		@Override
		public void run() {
			if (devKey != null && devKey.length() != 0) {
				activeRequests.incrementAndGet();
				HttpURLConnection connection = null;
				try {
					Context context = contextRef.get();
					if (context == null) {
						activeRequests.decrementAndGet();
						return;
					}
					long firstCalltm = System.currentTimeMillis();
					String retrievedChannel = getCachedChannel(context,getChannel(context));
					// A cached channel becomes a "-channel" suffix on the package name, so channel
					// "store" produces ".../<package>-store?devkey=..."; with no channel there is
					// no suffix.
					String channel = retrievedChannel != null ? ("-" + retrievedChannel) : "";
					StringBuilder urlBuilder = new StringBuilder()
							.append(getUrl())
							.append(context.getPackageName())
							.append(channel)
							.append("?devkey=").append(devKey)
							.append("&device_id=").append(getAppsFlyerUid(context));

					LogUtil.log("Calling server for attribution url: " + urlBuilder.toString());
					URL url = new URL(urlBuilder.toString());
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(10000);
					connection.setRequestProperty("Connection", "close");
					connection.connect();
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						long lastCalltm = System.currentTimeMillis();
						// Stores how many whole seconds the successful request took;
						// sendBackgroundStats reports it as gcd_conversion_data_timing.
						putLongPref(context, CONVERSION_DATA_TIMING_KEY, (lastCalltm - firstCalltm) / 1000);
						StringBuilder sb = new StringBuilder();
						BufferedReader reader = null;
						InputStreamReader ir = null;

						try {
							ir = new InputStreamReader(connection.getInputStream());
							reader = new BufferedReader(ir);
							String line;
							while ((line = reader.readLine()) != null) {
								sb.append(line).append('\n');
							}
							
						} finally {
							if (reader != null) {
								reader.close();
							}
							if (ir != null) {
								ir.close();
							}
						}
						LogUtil.log("Attribution data: " + sb.toString());
						if (sb.length() > 0) {
							Map<String,String> installData = parseJsonToMap(sb.toString());
							String info = (String)installData.get("iscache");
							// A reply with iscache "false" starts the expiration clock that
							// postRequest compares against CACHE_EXPIRATION_MS.
							if ((info != null) && "false".equals(info)) {
								putLongPref(context, CONVERSION_CACHE_EXPIRATION_KEY, System.currentTimeMillis());
							}
							// The map is stored as re-serialized JSON, so ignored keys do not
							// reach the cached data.
							String jsonStr = new JSONObject(installData).toString();
							if(jsonStr != null) {
								putStringPref(context, ATTRIBUTION_ID_KEY, jsonStr);
							} else {
								putStringPref(context, ATTRIBUTION_ID_KEY, sb.toString());
							}
							ConnectionPolicies.info("iscache=" + info + " caching conversion data");
							if(conversionDataListener != null && activeRequests.intValue() <= 1) {
								try {
									// The data is re-read through getAttributionData so that a
									// stored af_tranid referrer takes precedence over the freshly
									// fetched data.
									installData = getAttributionData(context);
								} catch (AttributionIDNotReady e) {

								}
								onSuccess(installData);
							}
						}
					} else {
						//send error
						if (conversionDataListener != null) {
							// Non-200 codes are passed to onError, which counts 4xx codes toward
							// the retry limit.
							onError("Error connection to server: " + connection.getResponseCode(), connection.getResponseCode());
						}
						LogUtil.log("AttributionIdFetcher response code: " + connection.getResponseCode() + "  url: " + urlBuilder.toString());
					}
				} catch (Throwable t) {
					//send exception
					try {
						if (conversionDataListener != null) {
							// Exceptions report code 0, which InstallDataFetcher does not count as
							// a retry.
							onError(t.getMessage(), 0);
						}
						ConnectionPolicies.error(t.getMessage(), t);
					} finally {
						activeRequests.decrementAndGet();
						if (connection != null) {
							connection.disconnect();
						}
					}
					executor.shutdown();
					return;
				}
				activeRequests.decrementAndGet();
				connection.disconnect();	
				//Shutdown the executor
				executor.shutdown();
			}
		}
	}

	public void setDebugEnabled (boolean isDebug) {
		AppsFlyerProperties.getInstance().setDebugLog(isDebug);
	}

	public void setConversionListener(Context context,ConversionDataListener conversionDataListener) {
		// A null listener is ignored, so an earlier listener stays registered.
		if(conversionDataListener == null) {
			return;
		}
		AppsFlyerLib.conversionDataListener = conversionDataListener;
	}

	/**
	 * Same rule as setConversionListener: a null listener leaves the current one in place.
	 */
	public void registerValidatorListener(Context context,PurchaseValidatorListener puchaseValidatorListener) {
		ConnectionPolicies.info("registerValidatorListener called");
		if(puchaseValidatorListener == null) {
			ConnectionPolicies.info("registerValidatorListener null listener");
			return;
		}
		AppsFlyerLib.validatorListener = puchaseValidatorListener;
	}

	/**
	 * Only registers lifecycle callbacks; the link itself is read from the activity's intent when
	 * the next launch is tracked.
	 */
	public void getDeepLinkData(Activity context) {
		ConnectionPolicies.debug("getDeepLonkData with activity " + context.getIntent().getDataString());
		registerActivityCallbacks(context);
	}

	public void setAdditionalData(HashMap<String, Object> customData) {
		// The map is serialized to JSON before being handed to the properties store.
		JSONObject json = new JSONObject(customData);
		AppsFlyerProperties.getInstance().setCustomData(json.toString());
	}

	public void setDeviceTrackingDisabled(boolean isDisabled) {
		AppsFlyerProperties.getInstance().setBoolean("deviceTrackingDisabled",isDisabled);
	}

	/**
	 * Resends every cached request with the resend suffix and the seconds spent in cache, treating
	 * the cache key as a base-10 millisecond timestamp; a key written 42000 ms ago gives
	 * timeincache=42. A failing entry is logged and the loop goes on, and postRequest removes an
	 * entry once it gets a 200 reply. The finish clears the executor field so a later
	 * scheduleResend can start another run.
	 */
	private class CachedRequestResender implements Runnable {
		private WeakReference<Context> contextRef = null;

		public CachedRequestResender(Context context) {
			this.contextRef = new WeakReference<Context>(context);
		}

        @Override
		public void run() {
            if(resendInProgress) return;
            // Recorded before any work, so the 15000 ms window in scheduleResend counts from the
            // start of this run.
            lastResendTime = System.currentTimeMillis();
			if (contextRef == null) {
				return;
			}
			resendInProgress = true;
			try {
				String devKey = getProperty("AppsFlyerKey");
				synchronized (contextRef) {
					for (Cache.CachedRequest cr : Cache.CacheManager.getInstance().getCachedRequests(contextRef.get())) {
						ConnectionPolicies.debug("resending request: " + cr.getRequestUrl());
						try {
							long currentTime = System.currentTimeMillis();
							long cacheTime = Long.parseLong(cr.getCacheKey(), 10);
							// Resends pass false for registerOnInstall, so they never reset launch
							// state or start conversion fetching.
							sendRequest(cr.getRequestUrl() + CACHED_REQUEST_SUFFIX + Long.toString((currentTime - cacheTime) / 1000), cr.getPostData(), devKey, contextRef, cr.getCacheKey(), false);
						} catch (Exception e) {
							ConnectionPolicies.debug("Failed to resend cached request");
						}
					}
				}
			} catch (Exception e) {
				ConnectionPolicies.debug("failed to check cache.");
			} finally {
                resendInProgress = false;
            }

            resendExecutor.shutdown();
            resendExecutor = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast carrying shouldMonitor only switches monitoring on or off and returns
		// without touching the referrer.
		String shouldMonitor = intent.getStringExtra("shouldMonitor");
		if(null != shouldMonitor) {
			ConnectionPolicies.debug("Turning on monitoring.");
			AppsFlyerProperties.getInstance().setBoolean("shouldMonitor", shouldMonitor.equals("true"));    
			sendMonitorBroadcast(context, null, "START_TRACKING", context.getPackageName());
			return;
		}
        ConnectionPolicies.debug("****** onReceive called *******");
	    sendDebugLog("******* onReceive: ","", context);
		// The session is reset for every referrer broadcast, whether or not a referrer extra is
		// present.
		AppsFlyerProperties.getInstance().resetSession();
		String rawReferrer = intent.getStringExtra("referrer");
		ConnectionPolicies.debug("Play store referrer: " + rawReferrer);
		if(rawReferrer != null) {
			sendDebugLog("BroadcastReceiver got referrer: ",rawReferrer,context);
			sendDebugLog(LOG_ON_RECEIVE,rawReferrer,context);
			// The referrer goes to preferences and to properties; if no launch has run yet, the
			// later launch reads it through getReferrer instead of tracking here.
			putStringPref(context,REFERRER_KEY, rawReferrer);
			AppsFlyerProperties.getInstance().setReferrer(rawReferrer);
			if (AppsFlyerProperties.getInstance().isLaunchCalled()) {
                ConnectionPolicies.debug("onReceive: isLaunchCalled");
	        	// A launch that already ran is tracked again with the new referrer, with newEvent
	        	// false so af_events_api is not set.
	        	scheduleTracking(context, null, null,null,rawReferrer, false);
	        } 
		}
	}

	/**
	 *
	 * @param appId app id sent as the appid parameter
	 */
	public void setAppId(String appId) {
		setStringParam("appid", appId);
	}

	/**
	 *
	 * @param customerId
	 * @deprecated
	 * Set the customer's user id.
	 */
	@Deprecated
	public void setCustomerUserIdDeprecated(String customerId) {
		setCustomerUserId(customerId);
	}

	public void setCurrencyCode(String currencyId) {
		AppsFlyerProperties.getInstance().setString("currencyCode",currencyId);
	}

	/**
	 *
	 * @param customerUserId
	 * Set the customer's user id, sent as the appUserId parameter.
	 */
	public void setCustomerUserId(String customerUserId) {
		ConnectionPolicies.debug("setCustomerUserId = "+customerUserId);
		// The stored value is sent as appUserId on later events.
		setStringParam("AppUserId", customerUserId);
	}

	public void setAndroidId(Context context, String androidId) {
		// Overwrites the cached Android ID that collectDeviceIds falls back to when it cannot read
		// one.
		putStringPref(context,ANDROID_ID_CACHED_KEY, androidId);
	}

    public void setSdkExtension(String sdkExt) {
        AppsFlyerProperties.getInstance().setString("sdkExtension",sdkExt);
    }

	/**
	 * Holds a strong reference to the context until run; runs one sendTrackingWithEvent call and
	 * then shuts down the executor created for it in scheduleTracking.
	 */
	private class TrackingEventTask implements Runnable {

		private Context context;
		private String devKey;
		private String eventName;
		private String eventValue;
		private String referrer;
		private boolean newEvent;
		private ExecutorService executor = null;

		private TrackingEventTask(Context context, final String eventName, final String eventValue, final String referrer, String devKey, boolean newEvent, ExecutorService executor) {
			this.context = context;
			this.devKey = devKey;
			this.eventName = eventName;
			this.eventValue = eventValue;
			this.referrer = referrer;
			this.newEvent = newEvent;
			this.executor = executor;
		}

		@Override
		public void run() {
			sendTrackingWithEvent(context, devKey, eventName, eventValue, referrer, newEvent);
			executor.shutdown();
		}
	}
	/**
	 * Each instance starts its own Timer that fires once after the given number of seconds; the
	 * task cancels the timer after sending stats so the timer thread ends.
	 */
	public class BackgroundStatsScheduler {
		Timer timer;

		public BackgroundStatsScheduler(Context context, int seconds) {
			timer = new Timer();
			// The seconds are converted to the milliseconds Timer expects, so 1 becomes 1000.
			timer.schedule(new StatsTimerTask(context), seconds * 1000);
		}

		class StatsTimerTask extends TimerTask {
			private Context context;
			public StatsTimerTask(Context context) {
				this.context = context;
			}
			public void run() {
				ConnectionPolicies.debug("callStatsBackground background call");
				sendBackgroundStats(context);
				timer.cancel(); //Terminate the timer thread
			}
		}
	}
}
