/*
 * Keeps the shared AdsConfig Bindable current. The constructor publishes the stored JSON, or
 * defaults, at once, starts the wakeup worker and schedules the first refresh one interval after
 * the stored fetch time. Each timer only calls requestRefresh, which wakes the worker. The
 * worker's onWakeup runs loadRemote, which saves, parses and publishes the JSON. On success
 * loadRemote schedules the next refresh one interval ahead; on failure it schedules a retry.
 */
package com.jalnetor.ads.config;

import androidx.annotation.NonNull;

import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.config.model.AdsConfig;
import com.jalnetor.ads.v2.ProgressiveRetryAfterErrorTimer;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.ui.Bindable;
import com.elmelia.Scheduler;
import com.elmelia.drafts.WakeupWorker;

import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import my.org.json.JSONException;

public class AdsConfigSynchronizer {
	private ProgressiveRetryAfterErrorTimer progressiveRetryAfterErrorTimer = new ProgressiveRetryAfterErrorTimer();
	private WakeupWorker _executor = new WakeupWorker() {
		@Override
		public void onWakeup() {
			loadRemote();
		}
	};

	private final Bindable<AdsConfig> adsConfig;

	public AdsConfigSynchronizer(Bindable<AdsConfig> adsConfig) {
		track("[ctor]");
		this.adsConfig = adsConfig;

		AdsConfigRemoteValue stored = AdsConfigRemoteValueStorage.read();
		// The config is published before any fetch, so readers get a value immediately.
		adsConfig.set(parseOrDefault(stored.value));
		_executor.start();
		// The interval comes from the config just set, so the stored JSON decides when the first
		// refresh runs.
		startSync(stored.timestamp);
		track("[ctor] / ok");
	}

	private AdsConfig config() {
		return adsConfig.get();
	}

	private long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	private String loadRemoteJson() throws Exception {
		AdsConfigRemoteValueReaderStub reader = new AdsConfigRemoteValueReaderStub();
		return reader.loadRemoteJson();
	}

	@NonNull
	private static AdsConfig parseOrDefault(String json) {
		track("[parseOrDefault] %s", json);
		AdsConfig config = AdsConfig.defaults();
		if (json != null) {
			try {
				track("[parseOrDefault] AdsConfig.parse(%s)", json);
				config = AdsConfig.parse(json);
				track("[parseOrDefault] config.configRefreshIntervalMinutes = %s", config.configRefreshIntervalMinutes);
			} catch (JSONException e) {
				track("[parseOrDefault] error / %s", e);
				Track.it(e);
			}
		}
		return config;
	}

	private long refreshIntervalInMinutes() {
		return config().configRefreshIntervalMinutes;
	}

	private void requestRefresh() {
		track("[requestRefresh]");
		_executor.wakeUp();
	}

	private void save(AdsConfigRemoteValue remote) {
		AdsConfigRemoteValueStorage.write(remote);
	}

	private void startSync(long timestamp) {
		// Example: a fetch stored at time T with a 60-minute interval gives T + 3,600,000 ms. With
		// nothing stored, T is 0, so the date is the epoch plus the interval.
		final Date whenToSync = new Date(timestamp + TimeUnit.MINUTES.toMillis(refreshIntervalInMinutes()));
		track("[startSync] whenToSync = %s", whenToSync);
		Scheduler.schedule(new TimerTask() {
			@Override
			public void run() {
				logTimerEvent("[startSync] requestRefresh()");
				refreshFromTimer(AdsConfigSynchronizer.this);
			}
		}, whenToSync);
	}

	private static void track(String format, Object... args) {
		AdWhirlUtils.track("AdsConfigSynchronizer", format, args);
	}

	protected void continueAfterError() {
		track("[continueAfterError]");
		// The retry timer chooses the delay, and continueAfterSuccess resets it after every
		// success.
		progressiveRetryAfterErrorTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				logTimerEvent("[continueAfterError] requestRefresh()");
				refreshFromTimer(AdsConfigSynchronizer.this);
			}
		});
	}

	protected void continueAfterSuccess() {
		track("[continueAfterSuccess]");
		progressiveRetryAfterErrorTimer.reset();
		// The next refresh is measured from now, not from the saved timestamp, and the long
		// interval is cast to int.
		Date when = DateUtils.certainMinutesLater((int) refreshIntervalInMinutes());
		track("[continueAfterSuccess] when = %s", when);
		Scheduler.schedule(new TimerTask() {
			@Override
			public void run() {
				logTimerEvent("[continueAfterSuccess] requestRefresh()");
				refreshFromTimer(AdsConfigSynchronizer.this);
			}
		}, when);
	}

	static void refreshFromTimer(AdsConfigSynchronizer ths) {
		ths.requestRefresh();
	}

	static void logTimerEvent(String fmt, Object... args) {
		track(fmt, args);
	}

	protected void loadRemote() {
		track("[loadRemote]");
		try {
			String json = loadRemoteJson();

			track("[loadRemote] json: %s", json);

			AdsConfigRemoteValue remote = new AdsConfigRemoteValue();
			remote.value = json;
			remote.timestamp = getCurrentTimeMillis();

			// Saving happens before parsing, so unparseable JSON is still stored with a fresh
			// timestamp while the live config falls back to defaults.
			save(remote);

			AdsConfig config = parseOrDefault(json);

			adsConfig.set(config);
			continueAfterSuccess();
		} catch (Throwable e) {
			Track.it(e);
			continueAfterError();
		}
	}
}
