/*
 * Provides static helpers for creating, finding, ordering and swapping the priority of rules.
 * Creation and priority swaps save through RuleService.saveRules, which also fires the save
 * notification. Sound changes save through Rule.save().
 */
package com.elmelia.rules;

import android.media.RingtoneManager;
import android.net.Uri;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.FieldGetters;
import com.elmelia.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RuleUtils {

	public static Rule createGroupRule(String name, RuleGroup group) {
		return createRule(name, group, null);
	}

	/**
	 * The rule is saved immediately through RuleService, so GroupEmailCallback fires for its group
	 * and email before it is returned.
	 */
	public static Rule createRule(String name, RuleGroup group, String email) {
		Rule rule = new Rule();
		rule.group = group;
		rule.email = email;
		rule.name = name;
		getRuleService().saveRules(rule);
		return rule;
	}

	/**
	 * Searches the sorted group list, where default rules come last, and returns the first with
	 * ruleDefault equal to TRUE.
	 */
	public static Rule getDefaultRule(RuleGroup group) {
		return AppUtils.findFirstEqual(DependencyLocator.getInstance(RuleService.class).getRulesForGroup(group), Boolean.TRUE, FieldGetters.ruleDefault);
	}

	public static Rule getDefaultRuleForEmail(RuleGroup group, String email) {
		return AppUtils.findFirstEqual(DependencyLocator.getInstance(RuleService.class).getRulesForEmail(group, email), Boolean.TRUE, FieldGetters.ruleDefault);
	}

	private static RuleService getRuleService() {
		return DependencyLocator.getInstance(RuleService.class);
	}

	/**
	 * A null or system-default URI is stored as null rather than as text. The rule is saved at
	 * once.
	 */
	public static void setSoundUri(Rule rule, Uri value) {
		if (value == null || RingtoneManager.isDefault(value)) {
			rule.soundUri = null;
		} else {
			rule.soundUri = value.toString();
		}
		rule.save();
	}

	public static void setSound(Rule rule, Uri value) {
		setSoundUri(rule, value);
	}

	/**
	 * Default rules sort after all others, and two defaults compare equal, so the stable
	 * Collections.sort keeps their relative order. Non-default rules are ordered by
	 * compareByPriority reversed.
	 */
	public static void sortRules(List<Rule> rules) {
		Collections.sort(rules, new Comparator<Rule>() {
			@Override
			public int compare(Rule lhs, Rule rhs) {
				// Default rules go last.
				if (lhs.isDefault && rhs.isDefault) {
					return 0;
				}
				if (lhs.isDefault) {

					// Rhs goes first.
					return 1;
				}
				if (rhs.isDefault) {

					// Lhs goes first.
					return -1;
				}
				return lhs.compareByPriority(rhs) * -1;
			}
		});
	}

	/**
	 * Both rules go to saveRules in one call, so only one save notification fires, carrying r1's
	 * group and email.
	 */
	public static void swapPriorities(Rule r1, Rule r2) {
		int p = r1.priority;
		r1.priority = r2.priority;
		r2.priority = p;
		Utils.getRuleService().saveRules(r1, r2);
	}

	/**
	 * Looks both rules up by index and swaps their priorities. Equal indexes swap a rule with
	 * itself, which still saves it.
	 */
	public static void swapRulePriorities(List<Rule> rules, int index, int index2) {
		Rule r1 = rules.get(index);
		Rule r2 = rules.get(index2);
		swapPriorities(r1, r2);
	}
}
