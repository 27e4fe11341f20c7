/*
 * Provides static in-memory filters and lookups over lists of rules. Each filter builds and
 * returns a new list, and each finder returns the first match in list order or null. Email and
 * name are compared with StringUtils.equalsIgnoreCase, and group is compared by reference.
 */
package com.elmelia.rules;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.List;

public class RuleFilters {

	public static List<Rule> filterByEmail(List<Rule> rules, String email) {
		List<Rule> filtered = AppUtils.newArrayList();
		for (Rule r : rules) {
			if (matchesEmail(r, email)) {
				filtered.add(r);
			}
		}
		return filtered;
	}

	public static List<Rule> filterByGroup(List<Rule> rules, RuleGroup group) {
		List<Rule> filtered = AppUtils.newArrayList();
		for (Rule r : rules) {
			if (isInGroup(r, group)) {
				filtered.add(r);
			}
		}
		return filtered;
	}

	/**
	 * Returns the first rule with the given id, or null when none matches.
	 */
	public static Rule findById(List<Rule> rules, int id) {
		for (Rule r : rules) {
			if (r.id == id) {
				return r;
			}
		}
		return null;
	}

	public static List<Rule> filterByGroupAndEmail(List<Rule> rules, RuleGroup group, String email) {
		List<Rule> filtered = AppUtils.newArrayList();
		for (Rule r : rules) {
			if (isInGroupAndEmail(r, group, email)) {
				filtered.add(r);
			}
		}
		return filtered;
	}

	/**
	 * Narrows by group and email first, then compares names ignoring case. When two rules differ
	 * only in name casing, the one earlier in the list wins.
	 */
	public static Rule findByGroupEmailName(List<Rule> rules, RuleGroup group, String email, String name) {
		List<Rule> filtered = filterByGroupAndEmail(rules, group, email);
		for (Rule r : filtered) {
			if (matchesGroupEmailName(r, group, email, name)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Compares by reference, which distinguishes RuleGroup values as long as they are the enum
	 * constants.
	 */
	private static boolean isInGroup(Rule r, RuleGroup group) {
		if (r.group != group) {
			return false;
		}
		return true;
	}

	private static boolean isInGroupAndEmail(Rule r, RuleGroup group, String email) {
		if (!isInGroup(r, group)) {
			return false;
		}
		if (!matchesEmail(r, email)) {
			return false;
		}
		return true;
	}

	private static boolean matchesGroupEmailName(Rule r, RuleGroup group, String email, String name) {
		if (!isInGroupAndEmail(r, group, email)) {
			return false;
		}
		if (!StringUtils.equalsIgnoreCase(r.name, name)) {
			return false;
		}
		return true;
	}

	private static boolean matchesEmail(Rule r, String email) {
		if (!StringUtils.equalsIgnoreCase(r.email, email)) {
			return false;
		}
		return true;
	}
}
