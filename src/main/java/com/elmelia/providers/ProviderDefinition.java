/*
 * Holds one provider entry read from the providers XML: the domain patterns it applies to and the
 * server settings it offers. Both getters return the live lists, so callers that change them
 * change this definition.
 */
package com.elmelia.providers;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

public class ProviderDefinition {
	private List<String> patterns = AndroidUtils.newArrayList();
	private List<ProviderSettings> settings = AndroidUtils.newArrayList();

	public void addSettings(ProviderSettings item) {
		settings.add(item);
	}

	public void addPattern(String pattern) {
		patterns.add(pattern);
	}

	public List<ProviderSettings> getSettings() {
		return settings;
	}

	public List<String> getPatterns() {
		return patterns;
	}
}
