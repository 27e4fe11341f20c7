/*
 * Queues statistic rows and posts them from one background thread. start launches a thread that
 * loops in submitLoop, blocking on a CountDownLatch until wakeUp releases it; start itself and
 * network-connected events call wakeUp. Each pass copies pendingRows under its lock, posts the
 * rows as one JSON array, and on HTTP 200 drops them from both the list and the database,
 * repeating until the copy is empty or a post fails. Account-added and account-removed events
 * build JSON holding only the event name and the email's domain and pass it to sendStatistic.
 */
package com.elmelia.statistics;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.network.ConnectedListener;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.MessageAddressUtils;
import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.StringCallback;
import com.elmelia.StringListener;
import com.elmelia.database.rows.StatisticRow;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.utils.AppUtils;
import com.elmelia.utils.JsonUtils;
import app.bugreport.BugReportClient;
import app.identity.ClientIdProvider;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import my.apache.http.HttpEntity;
import my.apache.http.HttpResponse;
import my.apache.http.StatusLine;
import my.apache.http.util.EntityUtils;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class StatisticsSubmitter {
	public static final String INSTALLED = "installed";
	public static final String PING = "ping";
	public static final String ACCOUNT_ADDED = "accountAdded";
	public static final String ACCOUNT_REMOVED = "accountRemoved";

	private static EventBus2 eventBus = AndroidUtils.newEventBus();
	/**
	 * Replaced after each wake-up, so it is volatile: wakeUp on another thread must see the new
	 * latch, not the spent one.
	 */
	private static volatile CountDownLatch wakeLatch = new CountDownLatch(1);
	/**
	 * Shared between threads; every read and write of it here goes through synchronized
	 * (pendingRows).
	 */
	private static List<StatisticRow> pendingRows = AndroidUtils.newArrayList();
	public static final int MAX_BATCH_SIZE = 15;

	static void onAccountAdded(String email) {
		trackAccountAdded(email);
	}

	static void onAccountRemoved(String email) {
		trackAccountRemoved(email);
	}

	static void onNetworkConnected3() {
		wakeOnNetworkConnected();
	}

	static void runSubmitLoop() {
		submitLoop();
	}

	public static void sendStatistic(JSONObject json) {
	}

	/**
	 * A latch already counted down returns at once, so a wakeUp that comes before the thread gets
	 * here still releases it; the fresh latch then makes the next call block until the next
	 * wakeUp.
	 */
	private static void awaitWakeUp() {
		log("await");
		AndroidUtils.awaitUninterruptibly(wakeLatch);
		wakeLatch = new CountDownLatch(1);
	}

	/**
	 * Routes settings-provider events to this class: a connection triggers a wake-up, and the two
	 * string events carry an email address for account added and account removed.
	 */
	private static void registerListeners() {
		EventBus bus = AndroidUtils.getSettingsProvider();

		bus.addListener(eventBus, new ConnectedListener() {
			@Override
			public void onConnected() {
				StatisticsSubmitter.onNetworkConnected3();
			}
		});

		bus.addListener(eventBus, new StringListener() {
			@Override
			public void onString(String value) {
				StatisticsSubmitter.onAccountAdded(value);
			}
		});

		bus.addListener(eventBus, new StringCallback() {
			@Override
			public void onValue(String value) {
				StatisticsSubmitter.onAccountRemoved(value);
			}
		});
	}

	/**
	 * Stamps package, version name and code, client id and the current time in milliseconds; a
	 * JSONException is rethrown unchecked, so callers handle no checked exception.
	 */
	private static void addCommonFields(JSONObject json) {
		try {
			json.put("package", AndroidUtils.getPackageName3());
			json.put("versionName", AppVersion.getInstance().versionName);
			json.put("versionCode", AppVersion.getInstance().versionCode);
			json.put("uuid", ClientIdProvider.getClientId());
			json.put("timestamp", JsonUtils.toMillis(currentTime()));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private static String readName(JSONObject json) {
		try {
			return json.getString("name");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unused")
	private static List<StatisticRow> findPingRows() {
		synchronized (pendingRows) {
			return AppUtils.selectItems(pendingRows, "name", PING);
		}
	}

	private static void initialize() {
	}

	/**
	 * Only the domain of the address, taken by MessageAddressUtils, goes into the JSON.
	 */
	private static void trackAccountAdded(String email) {
		JSONObject json = AppUtils.buildJson("name", ACCOUNT_ADDED, "domain", MessageAddressUtils.getDomain(email));
		sendStatistic(json);
	}

	private static void trackAccountRemoved(String email) {
		JSONObject json = AppUtils.buildJson("name", ACCOUNT_REMOVED, "domain", MessageAddressUtils.getDomain(email));
		sendStatistic(json);
	}

	/**
	 * The thread starts before the first wakeUp, but a counted-down latch stays open, so the first
	 * pass still runs whenever the thread reaches awaitWakeUp.
	 */
	public static void start() {
		initialize();

		ThreadUtils.startThreadFor(StatisticsSubmitter.class, new Runnable() {
			@Override
			public void run() {
				StatisticsSubmitter.runSubmitLoop();
			}
		});

		registerListeners();

		wakeUp();
	}

	private static void wakeOnNetworkConnected() {
		log("onNetworkConnected()");
		wakeUp();
	}

	private static void submitPending() {
		log("onWakeUp");

		// Loops because rows can be added while a batch is being sent; a fresh copy on each pass
		// picks them up.
		while (true) {
			List<StatisticRow> queue;

			// Copying under the lock lets the slow network call run without holding it.
			synchronized (pendingRows) {
				queue = AndroidUtils.copyList(pendingRows);
			}

			if (AndroidUtils.isEmptyList(queue)) {
				log("Nothing to submit.");
				return;
			}

			// A failed post leaves the rows in pendingRows, so they are sent again after the next
			// wake-up.
			if (!submitRows(queue)) {
				break;
			} else {
				log("Successfully submitted rows. But may be we got new tasks. Let's try again and see.");
			}
		}

		log("An error occurred. Will wait for next wake up to try again.");
	}

	private static void removeSubmitted(List<StatisticRow> queue) {
		if (AndroidUtils.isEmptyList(queue)) {
			return;
		}

		// removeAll matches the sent rows by equals, so rows queued while the batch was in flight
		// stay in the list.
		synchronized (pendingRows) {
			pendingRows.removeAll(queue);
		}

		ActiveRecordHelper.deleteAll(StatisticRow.getDatabase(), queue);
	}

	/**
	 * Returns true once a 200 response has led to removeSubmitted; a non-200 status, or an
	 * exception thrown before that point, returns false, and exceptions go to Track.it instead of
	 * propagating.
	 */
	private static boolean submitRows(List<StatisticRow> queue) {
		boolean hasSubmitted = false;
		try {
			String json = toJsonArray(queue);
			log("Submit %s", json);

			BugReportClient client = new BugReportClient();
			HttpResponse response = client.sendStatistic(AppVersion.getInstance().versionCode, json);

			StatusLine statusLine = response.getStatusLine();
			log("Submit completed with %s (%s)", statusLine.getStatusCode(), statusLine.getReasonPhrase());

			HttpEntity entity = response.getEntity();
			if (statusLine.getStatusCode() == 200) {
				removeSubmitted(queue);
				hasSubmitted = true;
			} else {
				// The body is read only on failure, and only for the log.
				String responseBody = EntityUtils.toString(entity);
				log("responseBody = %s", responseBody);
			}

			// Consumed on both the success and failure paths so the response content is released.
			EntityUtils.consume(entity);
		} catch (Exception e) {
			Track.it(e);
		}

		return hasSubmitted;
	}

	// Runs forever on the background thread: waits for a wake-up, then submits what is pending.
	private static void submitLoop() {
		while (true) {
			awaitWakeUp();

			submitPending();
		}
	}

	private static Date currentTime() {
		return DateUtils.now();
	}

	/**
	 * Joins each row's stored JSON text with ", " inside brackets: rows {"a":1} and {"b":2} give
	 * [{"a":1}, {"b":2}], and an empty list gives [].
	 */
	private static String toJsonArray(List<StatisticRow> queue) {
		String all = "";
		for (StatisticRow row : queue) {
			if (AndroidUtils.isNotEmptyString(all)) {
				all += ", ";
			}
			all += row.json;
		}
		all = "[" + all + "]";
		return all;
	}

	private static String toJsonString(JSONObject json) {
		return JsonUtils.toJsonObjectString(json);
	}

	private static void log(String pattern, Object... objects) {
		// All logging here is gated on the AdsStatistic track being enabled.
		if (Track.isDisabled("AdsStatistic")) {
			return;
		}

		Track.me("AdsStatistic", "[StatisticUtils] " + pattern, objects);
	}

	/**
	 * Counting down an already open latch has no effect, so several wake-ups before the loop runs
	 * merge into one pass.
	 */
	private static void wakeUp() {
		log("wakeup");
		wakeLatch.countDown();
	}
}
