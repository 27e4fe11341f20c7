/*
 * Picks the notification rule that applies to an account at the current time and turns it into
 * NotificationSettings. The lookup goes through RuleLookup with a fresh calendar. With no match, a
 * default NotificationSettings is returned unchanged; otherwise the rule's settings are narrowed
 * by the global channel preferences.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class RuleMatcher {

	public static NotificationSettings findMatchingRule(String account) {
		GregorianCalendar now = new GregorianCalendar();
		Rule rule = findRuleForTime(account, now);
		if (rule == null) {
			Track.me("Rules", "findMatchingRule (account = %s, now = %s) -> no rule", account, AppUtils.formatCalendar(now));
			return new NotificationSettings();
		}
		Track.me("Rules", "findMatchingRule (account = %s, now = %s) -> name = %s", account, AppUtils.formatCalendar(now), rule.name);
		NotificationSettings s = rule.getNotificationSettings();
		applyChannels(s);
		return s;
	}

	private static void applyChannels(NotificationSettings s) {
		Preferences c = Preferences.getCopy();
		// A channel stays on only when both the rule and the global preference allow it; e.g. rule
		// sound on with preference sound off gives sound off.
		s.isSoundOn = s.isSoundOn & c.sound;
		s.isVibrationOn = s.isVibrationOn & c.vibration;
		s.isLightOn = s.isLightOn & c.led;
		s.isIconOn = s.isIconOn & c.icon;
		Track.me("Rules", "applyChannels (sound = %s, vibration = %s, led = %s, icon = %s)", c.sound, c.vibration, c.led, c.icon);
	}

	private static Rule findRuleForTime(String account, Calendar time) {
		return RuleLookup.getNotificationRule(account, time);
	}

}
