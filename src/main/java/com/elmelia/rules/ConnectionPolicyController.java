/*
 * Keeps the connection-management policy of each account returned by AccountHelper.getEmailList()
 * in step with the enabled ConnectionManagement rules and the clock. Every trigger runs
 * refreshPolicies(). The triggers are onStart(), a system time change, a saved or deleted
 * ConnectionManagement rule, and the policy timer firing. refreshPolicies() recalculates each
 * policy at the current time and then re-arms the timer for the earliest next scheduled time among
 * the enabled rules. The entry points are synchronized, so two refreshes on one controller never
 * interleave.
 */
package com.elmelia.rules;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;
import com.google.inject.Inject;
import com.elmelia.AccountHelper;
import com.elmelia.alarms.TimerOrAlarm;
import com.elmelia.alarms.TimerType;
import com.elmelia.eventing.EventBus;

import app.events.IntPairEvent;
import listeners.ChangeListener;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ConnectionPolicyController {

	private EventBus listeners = new EventBus();

	private RuleService ruleService = DependencyLocator.getInstance(RuleService.class);
	private ConnectionPolicies policyStore = DependencyLocator.getInstance(ConnectionPolicies.class);
	private IntPairEvent eventBus = DependencyLocator.getInstance(IntPairEvent.class);

	/**
	 * The alarm and timer callbacks both lead to onTimerOrAlarm(), so either kind of expiry
	 * triggers the same refresh.
	 */
	private TimerOrAlarm policyTimer = new TimerOrAlarm(2) {
		@Override
		protected void onAlarm() {
			onTimerOrAlarm();
		}

		@Override
		protected void onTimer() {
			onTimerOrAlarm();
		}
	};

	@Inject
	public ConnectionPolicyController() {
		registerListeners();
	}

	private void registerListeners() {
		eventBus.register(listeners, new ChangeListener() {
			@Override
			public void onChanged() {
				onSystemTimeChanged();
			}
		});

		// RuleService.saveRules() fires GroupEmailCallback, so saves from rule editors arrive
		// here.
		eventBus.register(listeners, new GroupEmailCallback() {
			@Override
			public void onGroupEmail(RuleGroup group, String email) {
				if (!isConnectionManagement(group)) {
					return;
				}
				onRuleSaved(email);
			}
		});

		// RuleService.deleteRule() fires GroupEmailListener, so deletions arrive here.
		eventBus.register(listeners, new GroupEmailListener() {
			@Override
			public void onGroupEmail(RuleGroup group, String email) {
				if (!isConnectionManagement(group)) {
					return;
				}
				onRuleRemoved(email);
			}
		});
	}

	/**
	 * Converts the target date into a whole-minute timeout from now. The cast truncates, and zero
	 * is raised to 1, so a target 45 seconds away is scheduled 1 minute out and a target 150
	 * seconds away 2 minutes out. A target in the past gives a negative delta and throws instead
	 * of scheduling.
	 */
	private void scheduleAlarm(Date date) {
		Date currentTime = new Date();
		long delta = DateUtils.delta(date, currentTime);
		if (delta < 0) {
			throw new RuntimeException(String.format("Unexpected %s > %s", currentTime, date));
		}
		int minutes = (int) DateUtils.millisecondsToMinutes(delta);
		int timeout = minutes == 0 ? 1 : minutes;
		policyTimer.restart(TimerType.Alarm, timeout);
	}

	/**
	 * Arms the timer for the earliest next time that ScheduleTimes computes over the enabled
	 * ConnectionManagement rules, so the next refresh lands when a rule boundary is reached.
	 */
	private void scheduleNextCheck() {
		List<Rule> rules = ruleService.getEnabledRulesForGroup(RuleGroup.ConnectionManagement);
		Calendar nextTime = ScheduleTimes.earliestNextTime(rules);
		scheduleAlarm(nextTime.getTime());
	}

	/**
	 * Logging is skipped entirely while the Bug8 track is disabled.
	 */
	private static void log(String format, Object... args) {
		if (Track.isDisabled("Bug8")) {
			return;
		}
		Track.me("Bug8", "[ConnectionManagementPolicyController] " + format, args);
	}

	/**
	 * Policies are updated before rescheduling, so the timer is always re-armed after the current
	 * state has been applied.
	 */
	private void refreshPolicies() {
		updatePolicies();
		scheduleNextCheck();
	}

	private void updatePolicies() {
		log("updatePolicies()");
		Calendar currentTime = Calendar.getInstance();
		// All accounts share one currentTime snapshot, so every policy is evaluated against the
		// same instant.
		for (String email : AccountHelper.getEmailList()) {
			policyStore.updatePolicy(email, currentTime);
		}
	}

	protected synchronized void onConnectionManagementRuleChanged(String email) {
		log("onConnectionManagementRuleChanged(%s)", email);
		refreshPolicies();
	}

	protected synchronized void onRuleRemoved(String email) {
		log("onRuleRemoved(%s)", email);
		refreshPolicies();
	}

	protected synchronized void onRuleSaved(String email) {
		log("onRuleSaved(%s)", email);
		refreshPolicies();
	}

	public synchronized void onStart() {
		log("onStart()");
		refreshPolicies();
	}

	public synchronized void onSystemTimeChanged() {
		log("onSystemTimeChanged()");
		refreshPolicies();
	}

	protected synchronized void onTimerOrAlarm() {
		log("onTimerOrAlarm()");
		refreshPolicies();
	}

	protected boolean isConnectionManagement(RuleGroup group) {
		return group == RuleGroup.ConnectionManagement;
	}
}
