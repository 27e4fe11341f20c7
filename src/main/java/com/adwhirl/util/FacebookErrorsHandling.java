/*
 * Keeps a Facebook on/off switch, one instance for banners and one for native ads. Error code 1001
 * disables the channel for 360 minutes, saves the reactivation time in AdsPreferences, and
 * schedules a timer 10 seconds past it to re-enable the channel. The first isFacebookDisabled call
 * loads the saved time, so a disable survives restarts. Both instances read and write that single
 * saved time, and state changes happen under _lock.
 */
package com.adwhirl.util;

import com.jalnetor.ads.preferences.AdsPreferences;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.Scheduler;

import java.util.Date;
import java.util.TimerTask;

public class FacebookErrorsHandling {
	public static FacebookErrorsHandling banner = new FacebookErrorsHandling();
	public static FacebookErrorsHandling native_ = new FacebookErrorsHandling();

	private boolean _loaded;

	private Object _lock = new Object();
	private boolean _isFacebookDisabled;

	private Date _facebookActivationTime;

	static void runFacebookTimer(FacebookErrorsHandling handling) {
		handling.onFacebookTimer();
	}

	private void disableFacebook(int minutes) {
		synchronized (_lock) {
			_isFacebookDisabled = true;
			_facebookActivationTime = DateUtils.certainMinutesLater(minutes);

			AdsPreferences p = AdsPreferences.get();
			p.facebookActivationTime(_facebookActivationTime);
			p.commit();

			scheduleTimer(_facebookActivationTime);
		}
	}

	private void load() {
		Date time = AdsPreferences.get().facebookActivationTime();

		synchronized (_lock) {
			if (shouldActivate(time)) {
				_isFacebookDisabled = false;
				_facebookActivationTime = null;
			} else {
				_isFacebookDisabled = true;
				_facebookActivationTime = time;
				scheduleTimer(time);
			}
		}
	}

	/**
	 * Re-enables only when shouldActivate holds for the stored time; _facebookActivationTime
	 * itself is left unchanged.
	 */
	private void onFacebookTimer() {
		synchronized (_lock) {
			if (shouldActivate(_facebookActivationTime)) {
				_isFacebookDisabled = false;
			}
		}
	}

	private void scheduleTimer(Date date) {
		if (date == null) {
			return;
		}

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				runFacebookTimer(FacebookErrorsHandling.this);
			}
		};
		long delay = DateUtils.secondsToMilliseconds(10);
		Scheduler.schedule(task, new Date(date.getTime() + delay));
	}

	/**
	 * A null time means nothing is pending, so the channel is active; otherwise the result comes
	 * from DateUtils.gt(now, time).
	 */
	private boolean shouldActivate(Date time) {
		if (time == null) {
			return true;
		}

		Date now = DateUtils.now();
		return DateUtils.gt(now, time);
	}

	public boolean isFacebookDisabled() {
		if (!_loaded) {
			_loaded = true;
			load();
		}
		synchronized (_lock) {
			return _isFacebookDisabled;
		}
	}

	public void onFacebookError(int code) {
		if (code == 1001) {
			disableFacebook(6 * 60);
		}
	}

}
