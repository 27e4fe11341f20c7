package com.jalnetor.commons;

public interface RuleRemovedListener {
	void onRuleRemoved();
}
