/*
 * Serves rules from a RuleCache. Group and group-plus-email lookups are sorted with
 * RuleUtils.sortRules, so default rules come last, and they can be narrowed to enabled rules. A
 * single rule looked up by id is returned as a clone. deleteRule and saveRules write to the cache
 * and then fire GroupEmailListener or GroupEmailCallback through the IntPairEvent proxy, and
 * ConnectionPolicyController listens for both.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.google.inject.Inject;
import com.elmelia.FieldGetters;

import app.events.IntPairEvent;

import java.util.List;

public class RuleService {

	private RuleCache ruleStore;
	private IntPairEvent notifier;

	@Inject
	public RuleService(RuleCache ruleStore, IntPairEvent notifier) {
		this.ruleStore = ruleStore;
		this.notifier = notifier;
	}

	/**
	 * Cloning keeps callers who edit the returned rule from altering the cached instance. A null
	 * lookup passes through as null.
	 */
	private Rule copyRule(Rule rule) {
		return rule == null ? null : (Rule) rule.clone();
	}

	/**
	 * Keeps only rules whose ruleEnabled getter yields Boolean.TRUE.
	 */
	private List<Rule> filterEnabled(List<Rule> rules) {
		return AppUtils.filterEqual(rules, Boolean.TRUE, FieldGetters.ruleEnabled);
	}

	public List<Rule> getAllRules() {
		return ruleStore.getRules();
	}

	private List<Rule> rulesInGroupSorted(RuleGroup group) {
		List<Rule> rules = ruleStore.getRulesByGroup(group);
		return sortRules(rules);
	}

	private List<Rule> rulesInGroupForEmailSorted(RuleGroup group, String email) {
		List<Rule> rules = ruleStore.getRulesByGroupEmail(group, email);
		return sortRules(rules);
	}

	/**
	 * Sorts the list in place and returns the same instance.
	 */
	private List<Rule> sortRules(List<Rule> rules) {
		RuleUtils.sortRules(rules);
		return rules;
	}

	public List<Rule> getRulesForGroup(RuleGroup group) {
		return rulesInGroupSorted(group);
	}

	/**
	 * Behaves the same as getRulesForGroup.
	 */
	public List<Rule> getRules(RuleGroup group) {
		return getRulesForGroup(group);
	}

	public List<Rule> getRulesForEmail(RuleGroup group, String email) {
		return rulesInGroupForEmailSorted(group, email);
	}

	public Rule getRule(int id) {
		return copyRule(ruleStore.getRuleById(id));
	}

	public List<Rule> getEnabledRulesForGroup(RuleGroup group) {
		return filterEnabled(rulesInGroupSorted(group));
	}

	public List<Rule> getEnabledRulesForEmail(RuleGroup group, String email) {
		return filterEnabled(rulesInGroupForEmailSorted(group, email));
	}

	public void removeRulesForEmail(String email) {
		ruleStore.removeByEmail(email);
	}

	public void removeRuleByName(RuleGroup group, String email, String name) {
		ruleStore.removeByGroupEmailName(group, email, name);
	}

	/**
	 * The notification carries the deleted rule's group and email, which lets listeners filter by
	 * group.
	 */
	public void deleteRule(Rule rule) {
		ruleStore.removeById(rule.id);
		notifier.getProxy(GroupEmailListener.class).onGroupEmail(rule.group, rule.email);
	}

	/**
	 * All rules are saved before a single GroupEmailCallback fires, and that callback uses only
	 * the first rule's group and email. An empty call saves nothing and fires nothing.
	 */
	public void saveRules(Rule... rules) {
		Track.me("Bug5", "RuleService.save()");
		for (Rule rule : rules) {
			ruleStore.save(rule);
		}
		Track.me("Bug5", "RuleService.save() / fire onSaved()");
		Rule firstElement = AppUtils.firstElement(rules);
		if (firstElement != null) {
			notifier.getProxy(GroupEmailCallback.class).onGroupEmail(firstElement.group, firstElement.email);
		}
		Track.me("Bug5", "RuleService.save() / done");
	}
}
