/*
 * Shows an auto-response mode bar when an enabled auto-response rule applies to the account one
 * minute from now. The bar hides when no rule applies or when the showAutoResponseModeBar
 * preference is off. Visibility is recomputed at construction, on two group-email subscriptions
 * filtered to the AutoResponse group, and when a timer fires at the rules' next schedule change;
 * each recompute re-arms that timer. Event-driven recomputes go through host.runOnMain, and the
 * timer reaches the bar only through a WeakReference.
 */
package com.elmelia.bars;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.events.IntPairEvent;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.CalendarUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.Strings;
import com.elmelia.alarms.TimerOrAlarm;
import com.elmelia.alarms.TimerType;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.preferences.AutoResponseSettingsActivity;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.GroupEmailCallback;
import com.elmelia.rules.GroupEmailListener;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleService;
import com.elmelia.rules.RulesEngine;
import com.elmelia.rules.ScheduleTimes;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AutoResponseModeBar implements View.OnClickListener {

	private View bar;

	private Context getContext() {
		return host.getContext();
	}

	private TextView text;
	private TextView settingsButton;
	private AutoResponseTimer timer;

	private String accountName;
	private RuleService rules;

	/**
	 * Fields are set before createBar and subscribe because updateVisibility, called last, reads
	 * rules, accountName, bar and timer.
	 */
	public AutoResponseModeBar(Activity activity, ActivityHost host, int parentContainerId, final String accountName) {
		this.host = host;
		settingsRepository = DependencyLocator.getInstance(IntPairEvent.class);
		this.accountName = accountName;
		this.rules = DependencyLocator.getInstance(RuleService.class);
		this.timer = new AutoResponseTimer(AndroidUtils.weakRefOf(this));
		createBar(host, activity.getLayoutInflater(), parentContainerId);
		subscribe();

		updateVisibility();
	}

	private void createBar(ActivityHost host, LayoutInflater inflater, int parentContainerId) {
		bar = inflater.inflate(R.layout.auto_response_mode_bar, null);
		{
			LinearLayout container = (LinearLayout) host.findContainer(parentContainerId);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			container.addView(bar, params);
			container.invalidate();
		}

		settingsButton = (TextView) bar.findViewById(R.id.settings);
		text = (TextView) bar.findViewById(R.id.text);

		bar.setOnClickListener(this);
		settingsButton.setOnClickListener(this);

		text.setText(Strings.keepString("Auto-response mode"));
	}

	private EventBus2 eventBus = new EventBus2();

	private IntPairEvent settingsRepository;

	private ActivityHost host;

	/**
	 * Both the timer and the alarm callback of TimerOrAlarm lead to the same bar refresh.
	 */
	private static class AutoResponseTimer {

		private WeakReference<AutoResponseModeBar> bar;
		private TimerOrAlarm alarm;

		public AutoResponseTimer(WeakReference<AutoResponseModeBar> bar) {
			this.bar = bar;
			alarm = new TimerOrAlarm(2) {

				@Override
				protected void onTimer() {
					onTimerFired(AutoResponseTimer.this);
				}

				@Override
				protected void onAlarm() {
					onTimerFired(AutoResponseTimer.this);
				}

			};
		}

		static void onTimerFired(AutoResponseTimer that) {
			that.refreshBar();
		}

		private void refreshBar() {
			// get returns null once the bar has been garbage-collected, and then the firing is
			// dropped.
			AutoResponseModeBar bar = this.bar.get();

			if (bar != null) {
				refreshOnMain(bar);
			}
		}

		public void schedule(int minutes) {
			alarm.restart(TimerType.Timer, minutes);
		}

	}

	/**
	 * Goes through refresh, which posts updateVisibility to the main thread via host.runOnMain.
	 */
	static void refreshOnMain(AutoResponseModeBar bar) {
		bar.onAutoResponseChanged();
	}

	private void subscribe() {
		// Events for other rule groups are ignored; the email argument is not checked, so a change
		// for any account refreshes this bar.
		settingsRepository.b(eventBus, new GroupEmailCallback() {

			@Override
			public void onGroupEmail(RuleGroup forGroup, String email) {
				if (forGroup != RuleGroup.AutoResponse) {
					return;
				}

				refresh();
			}
		});
		settingsRepository.b(eventBus, new GroupEmailListener() {

			@Override
			public void onGroupEmail(RuleGroup forGroup, String email) {
				if (forGroup != RuleGroup.AutoResponse) {
					return;
				}

				refresh();
			}
		});
	}

	private void openSettings() {
		AndroidUtils.startActivityOf(getContext(), AutoResponseSettingsActivity.class);
	}

	private void onAutoResponseChanged() {
		refresh();
	}

	/**
	 * Converts the time until nextChange into a whole-minute delay for the timer.
	 */
	private void scheduleRefresh(Date nextChange) {
		Date now = new Date();
		long delta = DateUtils.delta(nextChange, now);

		// A negative delta means nextChange is already past, and an exception is thrown instead of
		// arming the timer.
		if (delta < 0) {
			throw new RuntimeException(String.format("Unexpected %s > %s", now, nextChange));
		}

		int minutes = (int) DateUtils.millisecondsToMinutes(delta);

		// A zero-minute result is raised to 1, so the timer always waits at least one minute.
		if (minutes == 0) {
			minutes = 1;
		}

		timer.schedule(minutes);
	}

	static void updateVisibilityOnMain(AutoResponseModeBar that) {
		that.updateVisibility();
	}

	private void updateVisibility() {
		boolean showAutoResponseModeBar = Preferences.getCurrent().showAutoResponseModeBar;

		if (showAutoResponseModeBar) {
			List<Rule> rules = this.rules.getEnabledRulesForGroup(RuleGroup.AutoResponse);
			Calendar now = CalendarUtils.now();
			// Rules are matched at now plus one minute, so a rule starting within the next minute
			// already shows the bar.
			now.add(Calendar.MINUTE, 1);
			Rule rule = RulesEngine.findAutoResponseRuleForEmail(rules, accountName, now);

			if (rule == null) {
				bar.setVisibility(View.GONE);
			} else {
				bar.setVisibility(View.VISIBLE);
			}

			// The timer is re-armed for the earliest next time across all enabled rules even when
			// the bar is hidden; with the preference off, no timer is set.
			Date nextChange = ScheduleTimes.earliestNextTime(rules).getTime();

			scheduleRefresh(nextChange);
		} else {
			bar.setVisibility(View.GONE);
		}
	}

	public void refresh() {
		host.runOnMain(new Runnable() {
			
			@Override
			public void run() {
				updateVisibilityOnMain(AutoResponseModeBar.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks on the bar itself reach onClick but do nothing; only the settings button acts.
		if (v == settingsButton) {
			openSettings();
		}
	}

}
