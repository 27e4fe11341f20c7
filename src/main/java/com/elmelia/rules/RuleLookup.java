/*
 * Selects the first enabled rule that applies to an account at a given moment, for connection
 * management or for notifications, and returns null when none applies; the list order from
 * RuleService therefore decides priority.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.utils.AppUtils;

import java.util.Calendar;
import java.util.List;

public class RuleLookup {
	public static Rule getConnectionManagementRule(String account, Calendar now) {
		log("getConnectionManagementRule, email = %s, now = %s", account, AppUtils.formatCalendar(now));
		// Only rules already bound to the account are fetched, so matching checks just the date
		// and time window.
		List<Rule> rules = getRulesService().getEnabledRulesForEmail(RuleGroup.ConnectionManagement, account);
		return findMatchingRule(rules, now);
	}

	/**
	 * Stops at the first rule whose date and time window contains now; later rules are not
	 * examined even if they also match.
	 */
	private static Rule findMatchingRule(List<Rule> rules, Calendar now) {
		log("getMatchingRule (rules = %s, now = %s)", AndroidUtils.sizeOf(rules), AppUtils.formatCalendar(now));
		for (Rule rule : rules) {
			log("Rule '%s', %s", rule.name, rule.group);
			if (rule.doesSatisfyDateTime(now)) {
				log("    '-> Matching rule: %s", rule.name);
				return rule;
			}
		}
	
		log("    '-> No matching rule.");
		return null;
	}

	private static Rule findMatchingRuleForAccount(List<Rule> rules, Calendar now, String account) {
		log("getMatchingRule (rules = %s, now = %s, account = %s)", AndroidUtils.sizeOf(rules), AppUtils.formatCalendar(now), account);
		for (Rule rule : rules) {
			log("Rule '%s', %s", rule.name, rule.group);
			if (rule.matchesCalendarAndAccount(now, account)) {
				log("    '-> Matching rule: %s", rule.name);
				return rule;
			}
		}
	
		log("    '-> No matching rule.");
		return null;
	}

	public static Rule getNotificationRule(String account, Calendar now) {
		log("getNotificationRule, account = %s, now = %s", account, AppUtils.formatCalendar(now));
		// All enabled notification rules are fetched regardless of account, so the account is
		// checked per rule by matchesCalendarAndAccount.
		List<Rule> rules = getRulesService().getEnabledRulesForGroup(RuleGroup.Notification);
		return findMatchingRuleForAccount(rules, now, account);
	}

	private static RuleService getRulesService() {
		return AppUtils.getRulesService();
	}

	private static void log(String format, Object... args) {
		Track.me("Rules", format, args);
	}
}
