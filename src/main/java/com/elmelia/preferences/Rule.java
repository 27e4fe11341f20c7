/*
 * Describes a notification rule: the days, time window and accounts it applies to, and the sound,
 * vibration, light, icon and LED settings to use when it applies. doesSatisfy tests a moment and
 * an account against the rule. save and delete hand the rule to its ruleService, which must be
 * assigned before either is called.
 */
package com.elmelia.preferences;

import com.elmelia.diag.GcTracker;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

public class Rule {
	public int id = -1;
	public int priority = -1;
	public String name;
	public HashSet<Integer> days = new HashSet<Integer>();
	public boolean isAnyAccount = true;
	public HashSet<String> accounts = new HashSet<String>();
	public boolean isAnyTime = true;
	public Date startTime = new Date();
	public Date endTime = new Date();
	public RuleService ruleService;
	public boolean isSoundOn = true;
	public boolean isVibrationOn = true;
	public boolean isLightOn = true;
	public boolean isIconOn = true;
	public String soundUri = null;
	public Integer ledColor = 0xff0000ff;
	
	public Rule() {
		GcTracker.onCtor(this);
		
		// setHours(24) makes Date roll over to 00:00 of the next day, so both times read as 00:00.
		// doesSatisfyTime then takes its wrap-around branch, which accepts every minute.
		startTime.setHours(0);
		startTime.setMinutes(0);
		endTime.setHours(24);
		endTime.setMinutes(0);
		
		// allow all days
		for (int day : DayUtils.Week) {
			this.days.add(day);
		}
	}

	public void save() {
		ruleService.save(this);
	}
	
	/**
	 * Checks day, then time, then account; the first failing check returns false.
	 */
	public boolean doesSatisfy(Calendar time, String account) {
		// day-of-week
		if (!doesSatisfyDayOfWeek(time)) {
			return false;
		}
		
		// time
		if (!doesSatisfyTime(time)) {
			return false;
		}
		
		// account name
		if (!doesSatisfyAccount(account)) {
			return false;
		}
		
		return true;
	}

	private boolean doesSatisfyAccount(String account) {
		if (isAnyAccount) {
			return true;
		}
		return accounts.contains(account);
	}

	private boolean doesSatisfyTime(Calendar time) {
		if (isAnyTime) {
			return true;
		}
		
		Date current = time.getTime();

		// Only hours and minutes are compared, and a normal range includes both ends. With start
		// 22:00 and end 06:00 the range wraps midnight: 23:30 is not before start and passes,
		// while 12:00 is before 22:00 and after 06:00, so it fails.
		if (compare(startTime, endTime) < 0) {
			if (compare(current, startTime) < 0 || compare(current, endTime) > 0) {
				return false;
			}
		} else {
			// complementary range
			if (compare(current, startTime) < 0 && compare(current, endTime) > 0) {
				return false;
			}
		}
		
		return true;
	}

	private boolean doesSatisfyDayOfWeek(Calendar time) {
		int dayOfWeek = time.get(Calendar.DAY_OF_WEEK);
		return days.contains(dayOfWeek);
	}

	private int compare(Date a, Date b) {
		if (a.getHours() != b.getHours()) {
			return (a.getHours() > b.getHours()) ? 1 : -1;
		}
		if (a.getMinutes() != b.getMinutes()) {
			return (a.getMinutes() > b.getMinutes()) ? 1 : -1;
		}
		return 0;
	}

	/**
	 * A higher priority number compares as greater.
	 */
	public int comparePriority(Rule rule) {
		return (priority == rule.priority) ? 0 : (priority > rule.priority) ? 1 : -1;
	}

	public void delete() {
		ruleService.delete(this);
	}
}
