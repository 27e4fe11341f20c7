/*
 * Wraps RuleRepository with rule logic: it assigns priorities to new rules, sorts rules for
 * display, and attaches itself to every rule it returns. Save and delete are passed straight to
 * the repository.
 */
package com.elmelia.preferences;

import com.google.inject.Inject;
import com.elmelia.diag.GcTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class RuleService {
	private RuleRepository _repository;

	@Inject
	public RuleService(RuleRepository repository) {
		GcTracker.onCtor(this);
		_repository = repository;
	}

	public Collection<? extends Rule> getAllOrderedByPriority() {
		ArrayList<Rule> rules = _repository.getAll();
		// Multiplying by -1 reverses the order given by comparePriority.
		Collections.sort(rules, new Comparator<Rule>() {
			@Override
			public int compare(Rule a, Rule b) {
				return a.comparePriority(b) * -1;
			}
		});
		for (Rule rule : rules) {
			rule.ruleService = this;
		}
		return rules;
	}

	private int getLowestPriority() {
		// Starting at 0 means the result is never above 0, e.g. priorities 3 and -2 give -2, and
		// an empty table gives 0.
		int lowest = 0;

		ArrayList<Rule> rules = _repository.getAll();
		for (Rule rule : rules) {
			if (rule.priority < lowest) {
				lowest = rule.priority;
			}
		}

		return lowest;
	}

	public Rule create(String name) {
		Rule rule = new Rule();
		rule.name = name;
		rule.ruleService = this;
		// Each new rule gets a priority one below every existing rule, e.g. -3 when the lowest is
		// -2, or -1 for the first rule.
		rule.priority = getLowestPriority() - 1;

		// The repository fills in rule.id because a new Rule has id -1 at this point.
		_repository.save(rule);

		return rule;
	}

	public Rule getById(int ruleId) {
		Rule rule = _repository.getById(ruleId);
		// The repository returns null for an unknown id, so this line needs ruleId to exist.
		rule.ruleService = this;

		return rule;
	}

	public void save(Rule rule) {
		_repository.save(rule);
	}

	public void delete(Rule rule) {
		_repository.delete(rule);
	}
}
