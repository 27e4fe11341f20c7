/*
 * Turns a Rule's schedule, icon and notification switches into display text, delegating date, time
 * and day formatting to AppUtils.
 */
package com.elmelia.rules;

import com.jalnetor.commons.utils.TextUtils2;
import com.elmelia.Strings;
import com.elmelia.utils.AppUtils;

public class RuleFormatter {
	public static String getDateRange(Rule rule) {
		return AppUtils.formatDateRange(rule.isAnyDate, rule.startDate, rule.endDate);
	}

	public static CharSequence getDaysText(Rule rule) {
		return AppUtils.describeDays(rule.days);
	}

	/**
	 * Codes 0 to 5 have fixed names; any other value is shown as its decimal text, for example 7
	 * becomes "7".
	 */
	public static String getIconName(int icon) {
		switch (icon) {
		case 0:
			return "Undefined";
		case 1:
			return "Airplane";
		case 2:
			return "Envelope";
		case 3:
			return "Mailbox";
		case 4:
			return "Spider";
		case 5:
			return "WinBox";
		default:
			return "" + icon;
		}
	}

	public static String getNotificationIconName(Rule rule) {
		return getIconName(rule.notificationIcon);
	}

	public static CharSequence getOptionsText(Rule rule) {
		// The format string receives four yes/no values in the order sound, vibration, light,
		// icon.
		return String.format(
				Strings.notificationOptionsFormat(),
				toYesNo(rule.isSoundOn),
				toYesNo(rule.isVibrationOn),
				toYesNo(rule.isLightOn),
				toYesNo(rule.isIconOn));
	}

	private static String toYesNo(boolean value) {
		return TextUtils2.formatBoolean(value);
	}

	public static String getTimeRange(Rule rule) {
		return AppUtils.formatTimeRange(rule.isAnyTime, rule.startTime, rule.endTime);
	}
}
