/*
 * Keeps an in-memory list of rules, filled from the RuleRepository once at construction, and
 * answers lookups from it through RuleFilters. Every mutator writes to the repository first and
 * then patches the list, so the two stay in step without a reload. Removals funnel through
 * removeById, and save replaces any entry with the same id. When the Bug5 track is enabled, the
 * load and most mutations dump the whole list.
 */
package com.elmelia.rules;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

public class RuleCache {

	/**
	 * Resolved from the DependencyLocator by the field initialiser, which runs before the
	 * constructor calls load, so load can use it.
	 */
	private RuleRepository store = DependencyLocator.getInstance(RuleRepository.class);

	private List<Rule> rules;

	public RuleCache() {
		load();
	}

	private void dumpRules() {
		// The loop writes one trace line per rule, so it is skipped entirely when the track is
		// off.
		if (!Track.isEnabled("Bug5"))
			return;

		Track.me("Bug5", "RuleCache2 / dump / [");
		for (Rule rule : rules) {
			Track.me("Bug5", "RuleCache2 / dump /   { %s, %s, %s, %s } ", rule.id, rule.group, rule.email, rule.name);
		}
		Track.me("Bug5", "RuleCache2 / dump / ]");
	}

	private List<Rule> getRulesByEmail(String email) {
		return RuleFilters.filterByEmail(rules, email);
	}

	private Rule findRule(RuleGroup group, String email, String name) {
		return RuleFilters.findByGroupEmailName(rules, group, email, name);
	}

	private void load() {
		Track.me("Bug5", "RuleCache2 / load()");
		// Replaces the list wholesale; every later lookup and edit works on this reference.
		rules = store.getAllRules();
		dumpRules();
	}

	public List<Rule> getRules() {
		return AndroidUtils.copyList(rules);
	}

	public List<Rule> getRulesByGroup(RuleGroup group) {
		return RuleFilters.filterByGroup(rules, group);
	}

	public List<Rule> getRulesByGroupEmail(RuleGroup group, String email) {
		return RuleFilters.filterByGroupAndEmail(rules, group, email);
	}

	public Rule getRuleById(int id) {
		return RuleFilters.findById(rules, id);
	}

	public void removeByEmail(String email) {
		Track.me("Bug5", "RuleCache2 / removeByEmail(%s)", email);
		// Each match goes through removeById, so the repository and the list are both updated for
		// every rule with this email.
		for (Rule rule : getRulesByEmail(email)) {
			removeById(rule.id);
		}
		dumpRules();
	}

	public void removeByGroupEmailName(RuleGroup group, String email, String name) {
		Track.me("Bug5", "RuleCache2 / removeByGroupEmailName(%s, %s, %s)", group, email, name);
		Rule rule = findRule(group, email, name);
		// A missing rule is a silent no-op: nothing is removed and no dump is traced.
		if (rule == null)
			return;

		removeById(rule.id);
		dumpRules();
	}

	public void removeById(int id) {
		Track.me("Bug5", "RuleCache2 / removeById(%s)", id);
		// The repository is updated before the list, so the repository call happens even when the
		// id has no cached rule.
		store.removeById(id);

		Rule rule = getRuleById(id);
		rules.remove(rule);
	}

	public void save(Rule rule) {
		Track.me("Bug5", "RuleCache2 / save() / { %s, %s, %s, %s } ", rule.id, rule.group, rule.email, rule.name);
		store.save(rule);

		// Replace-by-id: the old entry with this id is dropped and the new object appended, so a
		// re-saved rule moves to the end, e.g. ids [1,2,3] and saving 2 gives [1,3,2].
		Rule oldRule = getRuleById(rule.id);
		rules.remove(oldRule);
		rules.add(rule);
		dumpRules();
	}

}
