package com.jalnetor.commons;

public interface RuleSavedListener {
	void onChanged();
}
